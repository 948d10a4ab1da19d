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
