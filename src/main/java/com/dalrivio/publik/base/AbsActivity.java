/*
 * Base activity that reads the language setting once in onCreate, passes it to ModeDataUtils and
 * serves it through isEn. The value is false before onCreate and is not updated afterwards.
 */
package com.dalrivio.publik.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dalrivio.api.manager.ChangeLanguageHelper;
import com.dalrivio.publik.utils.ModeDataUtils;

/**
 * 所有的activity基类, 内部包含了activity切换语言配置
 */
public abstract class AbsActivity extends FragmentActivity implements ILanguage {

    private boolean isEn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEn = ChangeLanguageHelper.isEn(this);
        ModeDataUtils.checkLanguageType(isEn);
    }

    @Override
    public boolean isEn() {
        return isEn;
    }
}
