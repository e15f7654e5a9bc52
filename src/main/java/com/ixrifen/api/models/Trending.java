/*
 * Adds nothing to ContentList beyond naming Parcelable again in its declaration.
 */
package com.ixrifen.api.models;

import android.os.Parcelable;

public class Trending extends ContentList implements Parcelable
{

}
