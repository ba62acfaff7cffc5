// Stand-in for ShapeOfView's ArcView, which no registry here serves: a plain FrameLayout, no arc.
package com.github.florent37.shapeofview.shapes

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ArcView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
