/*
 * Stand-in for the Baidu Map SDK 2.x, which is not served: the base of the layers a MapView holds.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
