package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a backup resource component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.BackupResourceComponent
 */
public interface IBackupResourceComponentProxy {
    /**
     * backup and restore share one signature, (resourceId, target), so passing the two ints in the
     * wrong order still compiles. Results are Integer and may be null; unboxing a null result into
     * int throws NullPointerException.
     */
    public BackupResourceComponent create();

    /**
     * Declares no exception; any failure surfaces unchecked.
     */
    public void remove();

    /**
     * Backup this backup resource to <b>target</b>.
     * If the backup resource is a logical resource then the backup will go to the logical resource
     * that is the backup destination for this backup resource.
     * Otherwise, the backup will go to the physical resource that is the backup destination
     * for this backup resource.
     * The logical/physical name is present in the interaction log.
     * @param resourceId The backup resource.
     * @param target The physical resource (asset) to backup to.
     * This is not significant in the default implementation.
     * @see com.quasavio.ejb.dcm.interaction.BackupResourceComponent#backup
     */
    public Integer backup(int resourceId, int target)
            throws EJBException, DcmInteractionException;

    /**
     * Restore this backup resource from <b>target</b>.
     * If the backup resource is a logical resource then the restore will come from the logical resource
     * that is the backup destination for this backup resource.
     * Otherwise, the restore will come from the physical resource that is the backup destination
     * for this backup resource.
     * The logical/physical name is present in the interaction log.
     * @param resourceId The backup resource.
     * @param target The physical resource (asset) to restore from.
     * This is not significant in the default implementation.
     * @see com.quasavio.ejb.dcm.interaction.BackupResourceComponent#restore
     */
    public Integer restore(int resourceId, int target)
            throws EJBException, DcmInteractionException;
}
