package com.torlavio.youxitang.community.feed;

import a.c.b.j;
import a.c.b.k;

/**
 * Default callback. It accepts the option string and does nothing with it.
 */
final class EmptyStringCallback extends k implements a.c.a.b_2 {
    public static final EmptyStringCallback instance = new EmptyStringCallback();
    
    @Override
    public Object a(Object value) {
        consume((String) value);
        return a.k.a;
    }
    
    public final void consume(String it) {
        j.b(it, "it");
    }
    
    EmptyStringCallback() {
        super(1);
    }
}
