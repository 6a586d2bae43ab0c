/*
 * Process-wide store of data records, each identified by an integer under key "23".
 * getVisibleItems orders the current items list by a fixed code list, taking the first record for
 * each listed code. It then appends, in list order, each remaining record whose code is not yet
 * present. indexOf finds a record's position by the same code. Other code fills and reads the
 * public fields; only items is used here.
 */
package com.norvatra.activities.data.format;

import android.content.Context;

import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;
import java.util.List;

public final class ItemCatalog {
	
	private static ItemCatalog instance=null;
	private Context context;
	public  ArrayList<DataRecord> allItems,items;
	public DataRecord primary,secondary,tertiary,quaternary;
	private List<Integer>codes;
	public static String label;
	public ItemCatalogListener callback;

	
	private ItemCatalog(Context context){
		this.context=context;
		// codes is null at construction, so the code list is built once per instance.
		if(codes==null){
		   initCodes();
		}
	}
	
	     public static synchronized ItemCatalog getInstance(Context context){
    	 if(instance==null){
    		 instance=new ItemCatalog(context);
    	 }
    	return instance;
     }

		public final int indexOf(DataRecord data){
			int index=-1;
			if(items!=null){
			   for(int i=0;i<items.size();i++){
				// Matching is by code alone, so the first record with the same code wins; each
				// record must hold an integer under "23" for the cast.
				if(((int)items.get(i).get("23"))==((int)data.get("23"))){index=i;break;}
			 }   
		   }
			return index;
		}
	    
	 /**
	  * Adds at most one record per code, the first one found in items; a code absent from items
	  * adds nothing.
	  */
	 private void collectByCode(int code,ArrayList<DataRecord> allowed){
	 for(int i=0;i<items.size();i++){
	 	DataRecord data=items.get(i);
	 	if(((int)data.get("23"))==code){
	 	   allowed.add(data);
	 	   break;
	 	}
	 }
	 }
	  
	 /**
	  * Quadratic pass that keeps items order and skips any code already in allowed, so the result
	  * ends up with one record per distinct code.
	  */
	 private void addUnique(ArrayList<DataRecord> allowed){
	 for(int i=0;i<items.size();i++){
	 	DataRecord data=items.get(i);
	 	int code=(int)data.get("23");
	 	boolean exists=false;
	 	for (int c=0;c<allowed.size();c++){
	 		if(code==((int)allowed.get(c).get("23"))){
	 		  exists=true;
	 		  break;
	 		}
	 	}
	 	if(!exists){
	 		allowed.add(data);
	 	}
	 }
	 }
		 	  
 // display order of items by their "23" code
 private void initCodes(){
 	codes=new ArrayList<Integer>();
 	codes.add(200);
 	codes.add(840);
    codes.add(861);
    codes.add(863);
    codes.add(864);
    codes.add(865);
    codes.add(866);
    codes.add(867);
    codes.add(868);
    codes.add(869);
   codes.add(826);
    codes.add(828);
    codes.add(827);
    codes.add(871);
    codes.add(300);
    codes.add(1);
    codes.add(2);
    codes.add(3);
    codes.add(4);
    codes.add(5);
    codes.add(10);
    codes.add(20);
    codes.add(25);
    codes.add(30);
    codes.add(872);
    codes.add(873);
    codes.add(50);
 }
 
 public final ArrayList<DataRecord> getVisibleItems(){
 	ArrayList<DataRecord>allowed=new ArrayList<DataRecord>();
 	if(codes==null){initCodes();}
 	if(items!=null){
 	   for(int code=0;code<codes.size();code++){
 	   	 collectByCode(codes.get(code),allowed);
 	   }
 	   // Example: items with codes [5, 200, 999, 200] give [200, 5] from the listed pass; sizes 2
 	   // and 4 differ, so 999 is appended, giving [200, 5, 999]. Sizes match only when every item
 	   // has a distinct listed code.
 	   if(allowed.size()!=items.size()){addUnique(allowed);}
 	}
 	return allowed;
 }
}
