/*
 * A node of an element tree holding a name, a tag, optional text content and an ordered list of
 * children. Trees are built with addChild and read by index, by tag group or through hasChildren.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;

class XmlElement {
    private String name;
    private String tag;
    private String content;
    private ArrayList<XmlElement> children = new ArrayList<>();


    XmlElement(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    /**
     * Returns null instead of throwing for any index outside 0..size-1, so callers must check the
     * result.
     */
    XmlElement getChild(int index) {
        if (index >= 0 && index < children.size()) {
            return children.get(index);
        } else {
            return null;
        }
    }

    String getTag() {
        return tag;
    }

    void addChild(XmlElement child) {
        children.add(child);
    }

    // Content consisting only of spaces and newlines is ignored
    void setContent(String content) {

        // Tabs and carriage returns count as real content, so " \t" is kept. Null or "  \n" leaves
        // any earlier content unchanged, and kept content is stored untrimmed.
        boolean effect = false;
        if (content != null) {
            for (int i = 0; i < content.length(); i++) {
                char str = content.charAt(i);

                if (str != ' ' && str != '\n') {
                    effect = true;
                    break;
                }
            }
        }
        if (effect) {
            this.content = content;
        }

    }

    String getContent() {
        return content;
    }
    //judge if there is any children
    boolean hasChildren() {
        return children.size() > 0;
    }

    /**
     * Each call builds a new map. Children keep their insertion order within each list, and a null
     * tag forms its own group since HashMap accepts a null key.
     */
    HashMap<String, ArrayList<XmlElement>> groupChildrenByTag() {
        HashMap<String, ArrayList<XmlElement>> result = new HashMap<>();
        for (XmlElement element : children) {
            String tag = element.getTag();
            ArrayList<XmlElement> list = result.get(tag);
            //according to the tag find the correspond elements
            if (list == null) {
                list = new ArrayList<>();
                result.put(tag, list);
            }
            list.add(element);
        }
        return result;
    }

    String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Tag: " + tag + ", " + children.size() + " children, Content: " + content;
    }
}
