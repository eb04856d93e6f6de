/*
 * Binds a ParseUser and one other object for a deferred call. Kind 0 treats the object as a
 * CachedCurrentUserController for CachedCurrentUserController.a, and other kinds treat it as a
 * ParseACL for ParseObject.u.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class m_2 implements Continuation {
    // selects the call that then() makes
    public final int a;
    public final Object c;
    public final ParseUser b;

    /**
     * Arguments come as target, user, kind, unlike the constructors elsewhere that take kind
     * first.
     */
    public m_2(Object target, ParseUser parseUser, int kind) {
        a = kind;
        c = target;
        b = parseUser;
    }

    @Override
    public final Object then(final Task task) {
        ParseUser parseUser = b;
        Object target = c;
        switch (a) {
            case 0:
                return CachedCurrentUserController.a((CachedCurrentUserController) target, parseUser, task);
            default:
                return ParseObject.u((ParseACL) target, parseUser, task);
        }
    }
}
