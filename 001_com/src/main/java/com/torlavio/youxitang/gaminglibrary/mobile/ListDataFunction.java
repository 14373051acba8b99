package com.torlavio.youxitang.gaminglibrary.mobile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

/**
 * Wraps the presenter given at construction so that calling invoke runs its getListData.
 * MobileGamingFragment uses it as the retry action.
 */
final class ListDataFunction extends FunctionReference implements Function0 {
    ListDataFunction(MobileGamingContract.MobileGamingLibraryPresenter mobileGamingPresenter) {
        super(0, mobileGamingPresenter);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(MobileGamingContract.MobileGamingLibraryPresenter.class);
    }

    @Override
    public final String getName() {
        return "getListData";
    }

    @Override
    public final String getSignature() {
        return "getListData()V";
    }

    @Override
    public Object invoke() {
        ((MobileGamingContract.MobileGamingLibraryPresenter) this.receiver).getListData();
        // Returns Unit because the wrapped call has no result.
        return Unit.INSTANCE;
    }
}
