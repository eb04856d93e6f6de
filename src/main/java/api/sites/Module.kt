package api.sites

/**
 * As a data class, equality compares both moduleId and parentId.
 */
internal data class Module(val moduleId: String, val parentId: String?)
