/*
 * ViewPager subclass with only the two standard constructors, so XML can inflate it; all paging
 * behaviour comes from the base class.
 */
package com.jaldevo.WebPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

//ViewPager de activity_webpager: una pagina por noticia
public class webPager extends ViewPager {

    public webPager(Context context) {
        super(context);
    }

    public webPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
