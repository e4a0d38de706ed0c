/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): the
 * answer to a reverse geocode query. The app only names it in its listeners and never asks for a
 * reverse geocode, so it carries nothing.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
