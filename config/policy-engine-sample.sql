-- Sample DCM for the policy engine: application 101 with clusters 102 and 103 (min 2, max 5,
-- managed) in spare pool 100, one server in cluster 102 and five idle ones, a deployed application
-- reservation (its objective analyzer: AppResObjectiveAnalyzer), and the resource broker settings.
MERGE INTO dcm_object (dcm_object_id, type_id, name) KEY (dcm_object_id) VALUES (100, 4, 'pool'),
    (101, 1, 'shop'), (102, 2, 'shop-web'), (103, 2, 'shop-app'), (104, 3, 'srv1'), (105, 3, 'srv2'),
    (106, 3, 'srv3'), (107, 3, 'srv4'), (108, 3, 'srv5'), (109, 3, 'srv6');
MERGE INTO application (application_id, priority) KEY (application_id) VALUES (101, 0);
MERGE INTO cluster (cluster_id, application_id, pool_id, min_servers, max_servers, managed) KEY (cluster_id)
    VALUES (102, 101, 100, 2, 5, TRUE), (103, 101, 100, 2, 5, TRUE);
MERGE INTO managed_system (managed_system_id) KEY (managed_system_id) VALUES (104), (105), (106), (107), (108), (109);
MERGE INTO server (server_id, pool_id, cluster_id) KEY (server_id) VALUES (104, 100, 102), (105, 100, NULL),
    (106, 100, NULL), (107, 100, NULL), (108, 100, NULL), (109, 100, NULL);
MERGE INTO oa_instance (oa_instance_id, application_id, objective_analyzer_type_id, oa_status_id, start_datetime,
    end_datetime) KEY (oa_instance_id) VALUES (1, 101, 1, 2, DATEADD(HOUR, -1, CURRENT_TIMESTAMP),
    DATEADD(DAY, 30, CURRENT_TIMESTAMP));
MERGE INTO dcm_object_property (dcm_object_id, component_id, property_key, property_value)
    KEY (dcm_object_id, component_id, property_key) VALUES
    (0, 2, 'pool-optimizer-classname', 'com.quasavio.kanaha.resourcebroker.optimizer.SearchTreePoolOptimizer'),
    (0, 2, 'resource-broker-startup-delay-msec', '5000');
-- The logical operations the decision cycle's requests name, with ClusterComponentBean's parameters
-- (a logical operation is a workflow row so flagged), and the right of the cycle's caller, the internal
-- user (directory role Admin), to run them: permission group Admin granted on the clusters' access group.
MERGE INTO workflow (name, logical_operation) KEY (name) VALUES ('Cluster.AddServer', TRUE), ('Cluster.RemoveServer', TRUE);
MERGE INTO formal_parameter (workflow_id, name, position, input, output, encrypted, is_array) KEY (workflow_id, name)
    SELECT w.workflow_id, p.name, p.position, TRUE, FALSE, FALSE, FALSE FROM workflow w,
    (VALUES ('ClusterID', 0), ('ServerID', 1)) p (name, position) WHERE w.name IN ('Cluster.AddServer', 'Cluster.RemoveServer');
MERGE INTO instance_permission (name) KEY (name) VALUES ('Cluster.AddServer'), ('Cluster.RemoveServer');
MERGE INTO instance_access_role (name) KEY (name) VALUES ('Admin');
MERGE INTO instance_access_role_permission KEY (instance_access_role_id, instance_permission_id)
    SELECT r.instance_access_role_id, p.instance_permission_id FROM instance_access_role r, instance_permission p
    WHERE r.name = 'Admin' AND p.name IN ('Cluster.AddServer', 'Cluster.RemoveServer');
MERGE INTO access_domain (name) KEY (name) VALUES ('shop');
MERGE INTO access_domain_membership KEY (access_domain_id, dcm_object_id)
    SELECT d.access_domain_id, c.id FROM access_domain d, (VALUES 102, 103) c (id) WHERE d.name = 'shop';
MERGE INTO domain_role (access_domain_id, instance_access_role_id) KEY (access_domain_id, instance_access_role_id)
    SELECT d.access_domain_id, r.instance_access_role_id FROM access_domain d, instance_access_role r
    WHERE d.name = 'shop' AND r.name = 'Admin';
