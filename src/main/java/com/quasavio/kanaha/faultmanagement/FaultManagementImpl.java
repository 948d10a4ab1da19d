package com.quasavio.kanaha.faultmanagement;

import com.quasavio.kanaha.datacentermodel.FaultManagementUC;
import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class FaultManagementImpl {

    private static TIOLogger log = TIOLogger.getTIOLogger(FaultManagementImpl.class);
    private FaultManagementUC dcm;
    private Collection plugins = new ArrayList();

    public FaultManagementImpl() {
    }

    public FaultManagementImpl(FaultManagementUC dcm) {
        this.dcm = dcm;
    }

    /**
     * The management engine initialization code that is to be executed on startup.
     *
     * @throws Exception Thrown if the management engine cannot be started.
     *
     */
    public void start() throws Exception {
        Element config = XmlSetting.getFaultManagementElement();
        List pluginList = config.getChildren("plugin");
        for (Iterator i=pluginList.iterator(); i.hasNext();) {
            Element pluginConfig = (Element)i.next();
            // A plugin loads only if its enabled attribute equals "true" in any case. A missing
            // attribute skips it.
            if ("true".equalsIgnoreCase(pluginConfig.getAttributeValue("enabled"))) {
                String classname = pluginConfig.getChildTextTrim("classname");
                log.info("Plugin " + pluginConfig.getAttributeValue("name"));
                try {
                    // A class that is not a FaultManagementPlugin fails the cast and is logged
                    // here.
                    FaultManagementPlugin plugin = (FaultManagementPlugin)Class.forName(classname).newInstance();
                    plugin.init(dcm, pluginConfig);
                    // Added only after init succeeds, so stop() cancels only plugins that
                    // initialized.
                    plugins.add(plugin);
                }
                catch (FaultManagementException fexc) {
                    log.info(fexc.getMessage(), fexc);
                }
                catch (Throwable exc) {
                    // any other failure while loading the plugin is wrapped and logged
                    FaultManagementException fexc = new FaultManagementException(exc);
                    log.info(fexc.getMessage(), fexc);                	
                }
            }
        }
    }


    /**
     * The management engine shutdown code that is to be executed on shutdown.
     *
     * @throws Exception Thrown if the management engine cannot be stopped.
     */
    public void stop() throws Exception {
        for (Iterator i=plugins.iterator(); i.hasNext();) {
            FaultManagementPlugin plugin = (FaultManagementPlugin)i.next();
            try {
                plugin.cancel();
            }
            catch (FaultManagementException fexc) {
                log.info(fexc.getMessage(), fexc);
            }
        }
    }
}
