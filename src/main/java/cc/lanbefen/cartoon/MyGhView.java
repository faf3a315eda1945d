/*
 * Ad view subclass that only passes the context to its parent constructor.
 */
package cc.lanbefen.cartoon;

import android.content.Context;

import com.mirerio.sdk.GHAdView;

public class MyGhView extends GHAdView {

	public MyGhView(Context context) {
		super(context);
	}
}
