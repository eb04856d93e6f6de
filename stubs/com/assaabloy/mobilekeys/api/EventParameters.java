// Stand-in for com.assaabloy.mobilekeys.api.EventParameters (the mobile keys SDK, not served): the
// value the SDK attaches to the events it reports.
package com.assaabloy.mobilekeys.api;

public interface EventParameters {
    Short customEventValue();
}
