/*
 * Accepts a site config response and does nothing with it.
 */
package api.sites

class NoOpAction {
	suspend operator fun invoke(value: SiteConfigApiResponse) {}
}
