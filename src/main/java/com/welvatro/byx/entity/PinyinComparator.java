/*
 * Orders Cityinfo items by their charindex string, placing "@" before all others and "#" after all
 * others.
 */
package com.welvatro.byx.entity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Cityinfo> {

	@Override
	public int compare(Cityinfo o1, Cityinfo o2) {
		if (o1.getCharindex().equals(o2.getCharindex())) {
			return 0;
		}
		// For example, "@" against "B" gives -1, "#" against "B" gives 1, and "A" against "B"
		// falls through to compareTo.
		if (o1.getCharindex().equals("@")|| o2.getCharindex().equals("#")) {  
            return -1;  
        } else if (o1.getCharindex().equals("#")|| o2.getCharindex().equals("@")) {  
            return 1;  
        } else {
            return o1.getCharindex().compareTo(o2.getCharindex());  
        }
	}

}
