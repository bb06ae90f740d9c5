package com.lge.lgcloud.sdk.response.member;

import com.lge.lgcloud.sdk.data.LGCUserServiceData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LGCListUserServicesResponse extends LGCResponse {
    
    private ArrayList<LGCUserServiceData> mLGCUserServiceList;

    public LGCListUserServicesResponse(XMLElement xml) {
        super(xml);
        String Servicelist = xml.getAttribute("mbrSrvcList");
        // The server sends single-quoted pseudo JSON; turn it into valid JSON.
        Servicelist = Servicelist.replace("\'", "\"");  
        Servicelist = Servicelist.replace("\'u", "u\"");
        
        // The list is created before parsing, so length(), getItem() and iterater() always see a
        // non-null list, possibly empty.
        mLGCUserServiceList = new ArrayList<LGCUserServiceData>();
        // A JSONException ends the loop quietly. Items parsed before the failing entry stay in the
        // list, and later ones are dropped.
        try {
            JSONArray jArray = new JSONArray(Servicelist);
            for (int i=0; i < jArray.length(); i++)  
            {  
                JSONObject oneObject = jArray.getJSONObject(i);  
                LGCUserServiceData ob = new LGCUserServiceData(oneObject);
                mLGCUserServiceList.add(ob);
            }
        } catch (JSONException e) {       
        }
        
        
    }

    /**
     * Gets number of item in user service list.
     * 
     * @return number of items
     */
    public int length() {
        return mLGCUserServiceList.size();
    }

    /** The method returns the object at the specified position in the user service list. 
     * @param index to query.
     * @return item
     */
    public LGCUserServiceData getItem(int index) {
        // Throws IndexOutOfBoundsException when index is outside 0 to length() - 1.
        return mLGCUserServiceList.get(index);
    }
    
    /** Gets iterator.
     * 
     * @return iterator
     */
    public Iterator<LGCUserServiceData> iterater() {
        return mLGCUserServiceList.iterator();
    }
    
}
