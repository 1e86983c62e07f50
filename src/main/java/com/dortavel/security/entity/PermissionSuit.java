/*
 * Holds permission suits, keys mapped to permission expressions, loaded from a Map or from an XML
 * file that may import further files. Keys are kept as PermMap entries in a list sorted so that
 * checkPermissionSuit, which stops at the first matching entry, reaches longer keys sharing a
 * prefix before shorter ones. A setter must run before any check, and each call replaces the whole
 * list.
 */
package com.dortavel.security.entity;

import com.dortavel.commons.util.ResouceLoaction;
import com.dortavel.commons.util.xmlparser.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class PermissionSuit {
    /**
     * Joins namespace and key, so an entry with no namespace is stored as "-" followed by its key.
     */
    private final static String keyFix = "-";
    private List vL_PermDef = null;

    public PermissionSuit() {
    }

    /**
     * Each new entry goes before the first stored entry whose key compares lower or equal, leaving
     * the list in descending key order; with keys "-a*" and "-a-b", "-a-b" ends up first whichever
     * is added first.
     */
    public void setPermissionSuitMap(Map perm) {
        vL_PermDef = new ArrayList();
        Iterator keys = perm.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            PermMap permMap = new PermMap(key, (String) perm.get(key));
            if (vL_PermDef.size() == 0) {
                vL_PermDef.add(permMap);
                continue;
            }
            for (int i = 0; i < vL_PermDef.size(); i++) {
                PermMap thisPermMap = (PermMap) vL_PermDef.get(i);
                if (thisPermMap.keyTaxis(key) <= 0) {
                    vL_PermDef.add(i, permMap);
                    break;
                } else {
                    if (i == vL_PermDef.size() - 1) {
                        vL_PermDef.add(permMap);
                        break;
                    }
                }
            }
        }
    }

    public void setPermissionSuitXml(String xmlName) throws Exception {
        this.setPermissionSuitMap(this.loadXml("", xmlName));
    }

    private HashMap loadXml(String nameSpace, String xmlName) throws Exception {
        HashMap permDef = new HashMap();
        // A null or blank name gives an empty map, which also ends an import whose file attribute
        // is absent.
        if (xmlName == null || "".equals(xmlName.trim())) return permDef;
        Document document = XmlUtil.parseXMLToDoc(ResouceLoaction.getResource(xmlName).getPath());
        Element root = document.getRootElement();
        List facade = root.elements();
        String sNodeName = "";
        Element element = null;
        Iterator iterator = facade.iterator();
        while (iterator.hasNext()) {
            element = (Element) iterator.next();
            sNodeName = element.getName();
            // Only suit and import children are read; in the HashMap a repeated key keeps the
            // value put last, so imported entries can overwrite earlier ones, and an import's
            // namespace replaces the current one rather than extending it.
            if ("suit".equals(sNodeName)) {
                String key = element.attributeValue("key");
                permDef.put(nameSpace + keyFix + key, element.attributeValue("value"));
            } else if ("import".equals(sNodeName)) {
                String namespace = element.attributeValue("namespace");
                String file = element.attributeValue("file");
                permDef.putAll(this.loadXml(namespace, file));
            }
        }
        return permDef;
    }

    public boolean checkPermissionSuit(String suitKey, List grantPermList) throws
            Exception {
        return this.checkPermissionSuit("", suitKey, grantPermList);
    }

    public boolean checkPermissionSuit(String nameSpace, String suitKey,
                                       List grantPermList) throws Exception {
        // False when no suits have been set, but true when suits exist and none matches the key; a
        // null grant list is checked as an empty one.
        if (vL_PermDef == null) return false;
        for (int i = 0; i < vL_PermDef.size(); i++) {
            PermMap permMap = (PermMap) vL_PermDef.get(i);
            if (permMap.checkKey(nameSpace + keyFix + suitKey) == true) {
                return permMap.checkPerm( (grantPermList == null) ? new ArrayList() : grantPermList);
            }
        }
        return true;
    }

}
