/*
 * Parses a java-plugin XML stream into a JavaPluginInfo and one JavaPluginParameterInfo per
 * parameter element. All the work is done in the constructor, which rejects any other root element
 * or a root without a class attribute. The getters then return the stored results.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.ibm.tivoli.orchestrator.de.dto.JavaPluginInfo;
import com.ibm.tivoli.orchestrator.de.dto.JavaPluginParameterInfo;
import com.quasavio.kanaha.util.SAXEntityResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.SAXException;

/**
 * A Java plug-in descriptor item of a driver:
 * <pre>
 * &lt;java-plugin id=".." name=".." class=".." [description=".."]&gt;
 *   &lt;parameter name=".." [description=".."]/&gt;...
 * &lt;/java-plugin&gt;
 * </pre>
 * The id defaults to the class name, the name to the id.
 */
public class JavaPluginDescriptor {

    private JavaPluginInfo javaPluginInfo;

    private JavaPluginParameterInfo[] parameters;

    public JavaPluginDescriptor(InputStream descriptor)
            throws JDOMException, SAXException, IOException, ParserConfigurationException {
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver(new SAXEntityResolver());
        Element root = builder.build(descriptor).getRootElement();
        String className = root.getAttributeValue("class");
        // Both conditions are checked together, so the message names the root element even when
        // only the class is missing.
        if (!"java-plugin".equals(root.getName()) || className == null) {
            throw new JDOMException("A java-plugin element with a class attribute is expected, found " + root.getName());
        }
        // For example, class a.B with no id and no name gives id a.B and name a.B; an id of p1
        // without a name gives name p1.
        String id = root.getAttributeValue("id", className);
        javaPluginInfo = new JavaPluginInfo(id, root.getAttributeValue("name", id), className,
                root.getAttributeValue("description"));
        List params = root.getChildren("parameter");
        parameters = new JavaPluginParameterInfo[params.size()];
        for (int i = 0; i < parameters.length; i++) {
            Element param = (Element) params.get(i);
            // Each parameter records the plug-in id resolved above, not the class name, and
            // parameters keep document order.
            parameters[i] = new JavaPluginParameterInfo(id, param.getAttributeValue("name"),
                    param.getAttributeValue("description"));
        }
    }

    public JavaPluginInfo getJavaPluginInfo() {
        return javaPluginInfo;
    }

    public JavaPluginParameterInfo[] getParameters() {
        return parameters;
    }
}
