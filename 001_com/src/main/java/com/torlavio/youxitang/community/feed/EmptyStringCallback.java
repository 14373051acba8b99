/*
 * Default callback for PostReplyPopWindow: a Kotlin Function1 that takes a String, ignores it and
 * returns Unit, rejecting null through the parameter check.
 */
package com.torlavio.youxitang.community.feed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmptyStringCallback extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final EmptyStringCallback instance = new EmptyStringCallback();
    
    @Override
    public Object invoke(Object value) {
        consume((String) value);
        return kotlin.Unit.INSTANCE;
    }
    
    public final void consume(String it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
    }
    
    EmptyStringCallback() {
        // Arity 1 marks this lambda as taking one argument.
        super(1);
    }
}
