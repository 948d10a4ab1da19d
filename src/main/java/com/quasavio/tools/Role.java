/*
 * Plain data holder for a role: CN, name and description in three variants, plus a memberships
 * list starting empty.
 */
package com.quasavio.tools;

import java.util.ArrayList;
import java.util.List;

class Role {
    String internalCN;
    String internalName;
    String internalDescription;
    String interfaceCN;
    String interfaceName;
    String interfaceDescription;
    String customizableCN;
    String customizableName;
    String customizableDescription;
    List memberships = new ArrayList();
}
