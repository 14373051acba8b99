/*
 * Wraps a presenter's onTitleChanged as a Kotlin one-argument function object, so a text-change
 * helper can call it with each new title string. invoke casts the argument to String, forwards it
 * to the bound presenter and returns Unit. The owner, name and signature methods describe the
 * target method to Kotlin reflection.
 */
package com.torlavio.youxitang.community.postnote;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Bound reference to PostNotePresenter.onTitleChanged
final class OnTitleChangedRef extends FunctionReference implements Function1 {
    OnTitleChangedRef(PostNoteContract.PostNotePresenter postNotePresenter) {
        // Arity 1 matches the single String parameter, and the presenter becomes the receiver that
        // notifyTitleChanged casts back.
        super(1, postNotePresenter);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(PostNoteContract.PostNotePresenter.class);
    }

    @Override
    public Object invoke(Object obj) {
        // An argument that is not a String fails here with ClassCastException before the presenter
        // is reached.
        notifyTitleChanged((String) obj);
        return Unit.INSTANCE;
    }

    public final void notifyTitleChanged(String str) {
        ((PostNoteContract.PostNotePresenter) this.receiver).onTitleChanged(str);
    }

    @Override
    public final String getName() {
        return "onTitleChanged";
    }

    @Override
    public final String getSignature() {
        return "onTitleChanged(Ljava/lang/String;)V";
    }
}
