/*
 * Adds no fields or methods to ContentList; only redeclares Parcelable.
 */
package com.ixrifen.api.models;

import android.os.Parcelable;

public class Homepagedata extends ContentList implements Parcelable
{

}
