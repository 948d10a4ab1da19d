package com.quasavio.ejb.recommendations;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Calls the Recommendations session bean: looks its home up, creates the bean, calls, removes it.
 */
public class RecommendationsProxy implements IRecommendationsProxy {

    public void processRecommendations(int[] clusters, int[] deltas, String[] reasons) {
        Recommendations bean = create();
        try {
            bean.processRecommendations(clusters, deltas, reasons);
        } catch (RemoteException e) {
            throw new EJBException(e);
        } finally {
            remove(bean);
        }
    }

    private Recommendations create() {
        try {
            return ((RecommendationsHome) new InitialContext().lookup(RecommendationsHome.JNDI_NAME)).create();
        } catch (NamingException e) {
            throw new EJBException(e);
        } catch (CreateException e) {
            throw new EJBException(e);
        } catch (RemoteException e) {
            throw new EJBException(e);
        }
    }

    private void remove(Recommendations bean) {
        try {
            bean.remove();
        } catch (RemoteException e) {
            throw new EJBException(e);
        } catch (RemoveException e) {
            throw new EJBException(e);
        }
    }
}
