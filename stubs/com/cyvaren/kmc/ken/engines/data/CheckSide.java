// Stand-in for the capture SDK (not that product).
package com.cyvaren.kmc.ken.engines.data;

public enum CheckSide { FRONT, BACK, NONE }
