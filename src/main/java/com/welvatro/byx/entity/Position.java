package com.welvatro.byx.entity;

import xtom.frame.XtomObject;

/**
 * A located position. The city list holds one but reads none of its fields.
 */
public class Position extends XtomObject {
}
