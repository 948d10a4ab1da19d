package com.quasavio.ejb.recommendations;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Recommendations extends EJBObject {

    public void processRecommendations(int[] clusters, int[] deltas, String[] reasons) throws RemoteException;
}
