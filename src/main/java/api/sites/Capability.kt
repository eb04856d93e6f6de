/*
 * Names a single site capability and records whether it is enabled.
 */
package api.sites

data class Capability (
    val capabilityName: String,
    val isEnabled: Boolean
)
