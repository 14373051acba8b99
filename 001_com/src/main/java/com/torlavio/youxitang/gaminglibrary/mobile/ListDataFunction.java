package com.torlavio.youxitang.gaminglibrary.mobile;

import a.c.b.i;
import a.c.b.r;
import a.k;

/**
 * Wraps the presenter given at construction so that calling q_ runs its getListData.
 * MobileGamingFragment uses it as the retry action.
 */
final class ListDataFunction extends i implements a.c.a.a_2 {
    ListDataFunction(MobileGamingContract.MobileGamingLibraryPresenter mobileGamingPresenter) {
        super(0, mobileGamingPresenter);
    }

    @Override
    public final a.f.c_2 a() {
        return r.a(MobileGamingContract.MobileGamingLibraryPresenter.class);
    }

    @Override
    public final String b() {
        return "getListData";
    }

    @Override
    public final String c() {
        return "getListData()V";
    }

    public final void invoke() {
        ((MobileGamingContract.MobileGamingLibraryPresenter) this.e).getListData();
    }

    @Override
    public Object q_() {
        invoke();
        // Returns k.a because the wrapped call has no result.
        return k.a;
    }
}
