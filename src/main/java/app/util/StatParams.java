/*
 * Builds a fresh map of statistics keys, adding each argument only when it is non-null.
 */
package app.util;

import java.util.HashMap;

public class StatParams {

    public static HashMap<String,String> buildParams(String actModule, String toPage, String toModule, String actItem, String actItemIndex){
        HashMap<String,String> params = new HashMap<>();
        // An empty string is still stored; only null skips the key.
        if(actModule != null) params.put("act_module",actModule);
        if(toPage!= null) params.put("to_page",toPage);
        if(toModule != null) params.put("to_module",toModule);
        if(actItem != null) params.put("act_item",actItem);
        if(actItemIndex != null) params.put("act_itemindex",actItemIndex);
        return params;
    }

}
