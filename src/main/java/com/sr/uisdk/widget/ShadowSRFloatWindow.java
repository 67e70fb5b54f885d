package com.sr.uisdk.widget;

import android.content.Context;
import android.view.View;


/**
 * Full-screen dim layer under the expanded menu; a tap on it collapses the menu.
 */
public class ShadowSRFloatWindow extends View {

    public ShadowSRFloatWindow(Context context, final ICallBack callBack) {
        super(context);
        setBackgroundColor(0x66000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onClick();
                }
            }
        });
    }

    public interface ICallBack {
        void onClick();
    }
}
