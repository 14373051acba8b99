/*
 * Wraps a presenter's onContentChanged as a Kotlin one-argument function object, so a text-change
 * helper can call it with each new string. invoke casts the argument to String, forwards it to the
 * bound presenter and returns Unit. The owner, name and signature methods describe the target
 * method to Kotlin reflection.
 */
package com.torlavio.youxitang.community.postnote;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Bound reference to PostNotePresenter.onContentChanged
final class OnContentChangedRef extends FunctionReference implements Function1 {
    OnContentChangedRef(PostNoteContract.PostNotePresenter postNotePresenter) {
        // Arity 1 matches the single String parameter, and the presenter becomes the receiver that
        // notifyContentChanged casts back.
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
        notifyContentChanged((String) obj);
        return Unit.INSTANCE;
    }

    public final void notifyContentChanged(String str) {
        ((PostNoteContract.PostNotePresenter) this.receiver).onContentChanged(str);
    }

    @Override
    public final String getName() {
        return "onContentChanged";
    }

    @Override
    public final String getSignature() {
        return "onContentChanged(Ljava/lang/String;)V";
    }
}
