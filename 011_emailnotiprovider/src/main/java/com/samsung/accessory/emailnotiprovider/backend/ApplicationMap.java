/*
 * Translates application names between their original form and a unified form by using a
 * two-column table built from a flat list of pairs. Before the forward lookup, a small table of
 * exceptional names can swap in another name. The reverse lookup goes straight to the table. Both
 * lookups return UNKNOWN_APP when the table was never built or the input is null, and they return
 * the input unchanged when no row matches.
 */
package com.samsung.accessory.emailnotiprovider.backend;

import android.util.secutil.Log;

public class ApplicationMap {
    
    private static final String TAG = "EmailNotiProvider - ApplicationMap";
    
    public static final String UNKNOWN_APP              = "unknownapp";
    
    /**
     * Column indexes into table rows: 0 holds the original or package name, and 1 holds the
     * alternative or unified name.
     */
    public static final int PACKAGE_NAME                = 0;
    public static final int ORIGINAL_NAME               = 0;        
    public static final int ALT_NAME                    = 1;
    public static final int UNIFIED_NAME                = ALT_NAME;       // = ALT_NAME
    public static final int TABLE_COLUMN                = 2;            
    
    /**
     * Third column of an exceptional-case row, which holds the expansion type.
     */
    public static final int ALT_TYPE                    = 2;            
    
    public static final String EXP_TYPE_ALTERNATIVE             = "alternative";
    public static final String EXP_TYPE_UNIFIED                 = "unified";

    public static final boolean ALLOW_PACKAGE_NAME      = true;
    
    private String[][] mApplicationMap;
    
    /**
     * Each row holds an original name, the name to use instead, and a type. The type "alternative"
     * sends the substitute through the main table, and "unified" returns it directly.
     */
    private String[][] mExceptionalCase = {
            {"com.google.android.gsf"               ,  "com.google.android.talk"    , EXP_TYPE_ALTERNATIVE   },
            };  
    
    /**
     * For example, {"a","A","b","B"} gives the rows [a,A] and [b,B]. A null or odd-length input
     * leaves the table null, so every later lookup yields UNKNOWN_APP.
     */
    public ApplicationMap(String[] applications) {
        if ( applications == null || applications.length % 2 != 0 ) {
            Log.e(TAG, "ApplicationMap : Apps should be paired ");
            return;
        }
            
        mApplicationMap = new String[ applications.length/2 ][ 2 ];
        
        for ( int i = 0 ; i < applications.length/2 ; i++ ) {
            mApplicationMap[i][0] = applications[i * 2 + ORIGINAL_NAME];            // original name
            mApplicationMap[i][1] = applications[i * 2 + UNIFIED_NAME];             // unified name on NIC
        }
    }   
    
    /**
     * Returns {null, name, type}. An unmatched name comes back as itself with a null type, so the
     * caller's table search then uses the input.
     */
    private String[] handleExceptionalCase(String counterPart) {                
        for(int i = 0 ; i < mExceptionalCase.length ; i++) {
            if(counterPart.equals(mExceptionalCase[i][ORIGINAL_NAME])){
                String[] exceptionalCaseRet = {
                        null                        ,           // Package name
                        mExceptionalCase[i][ALT_NAME]            ,           // Counterpart Appl. 
                        mExceptionalCase[i][ALT_TYPE]           };          // Alternative or Unified
                return exceptionalCaseRet;
            }
        }
        
        String[] ret = {null         , counterPart   , null};
        
        return ret;
    }
    
    public String convertToUnifiedName(String counterPart){
        String matchedName = ApplicationMap.UNKNOWN_APP;                        /* DEFAULT value */
        
        if(mApplicationMap != null && counterPart != null){
            // without a mapping the given name is returned unchanged
            matchedName = counterPart;
            // For "com.google.android.gsf", the table is searched for "com.google.android.talk".
            // If that name has no row, the result stays the gsf name and not talk.
            String[] MSBand = handleExceptionalCase(counterPart);
            
            if(MSBand[ALT_TYPE] != null && MSBand[ALT_TYPE].equals(EXP_TYPE_UNIFIED))
                return MSBand[ALT_NAME]; 
            
            for(int i = 0 ; i < mApplicationMap.length ; i++) {
                if(MSBand[ALT_NAME].equals(mApplicationMap[i][ORIGINAL_NAME])){
                    matchedName = mApplicationMap[i][ALT_NAME];
                    break;
                }
            }
        }
        
        return matchedName;
    }

    public String revertToPackageName(String counterPart){
        String matchedName = ApplicationMap.UNKNOWN_APP;                // DEFAULT value
        
        if(mApplicationMap != null && counterPart != null){
            // without a mapping the given name is returned unchanged
            matchedName = counterPart;
            // The first row whose unified name matches wins, so duplicate unified names always
            // revert to the earliest pair.
            for(int i = 0 ; i < mApplicationMap.length ; i++) {
                if(counterPart.equals(mApplicationMap[i][ALT_NAME])){
                    matchedName = mApplicationMap[i][ORIGINAL_NAME];
                    break;
                }
            }
        }
        return matchedName;
    }           
}
