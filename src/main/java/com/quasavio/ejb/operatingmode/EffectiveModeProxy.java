/*
 * Forwards EffectiveMode calls to the remote bean. create looks up EffectiveModeHome.JNDI_NAME,
 * and each method hands run a lambda that calls the bean method of the same name.
 */
package com.quasavio.ejb.operatingmode;

import com.quasavio.ejb.util.KanahaEJBProxy;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

/**
 * Client side of the EffectiveMode bean (see KanahaEJBProxy).
 */
public class EffectiveModeProxy extends KanahaEJBProxy<EffectiveMode> implements IEffectiveModeProxy {

	/**
	 * Casts the looked-up home to EffectiveModeHome before it creates the remote bean.
	 */
	public EffectiveMode create() {
		return create(EffectiveModeHome.JNDI_NAME, home -> ((EffectiveModeHome) home).create());
	}

	public void setFailureMode(int objectId, boolean failure) throws ObjectNotFoundException {
		run(bean -> bean.setFailureMode(objectId, failure));
	}

	public void setMaintenanceMode(int clusterId, boolean maintenance) throws ObjectNotFoundException {
		run(bean -> bean.setMaintenanceMode(clusterId, maintenance));
	}
}
