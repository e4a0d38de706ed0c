/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): where the map's
 * own-position layer gets its fixes. The map activates it when that layer is turned on, and
 * deactivates it when the layer is turned off or the map is destroyed; the source hands each fix
 * to the listener it was given.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
