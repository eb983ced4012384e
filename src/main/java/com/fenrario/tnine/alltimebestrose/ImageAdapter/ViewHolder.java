/*
 * Keeps a grid cell's image view, stored as the cell's tag for reuse.
 */
package com.fenrario.tnine.alltimebestrose.ImageAdapter;

import android.widget.ImageView;

class ViewHolder
{


    ImageView imageView;
}
