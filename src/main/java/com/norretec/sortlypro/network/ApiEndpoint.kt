/*
 * Holds the server's relative API paths as templates, grouped into nested enums for general
 * account calls, company data, file downloads and sync fetches. Segments such as :company_id,
 * :node_id, :entity, :photo_id and :attachment_id are placeholders. Only the sync enums build
 * finished paths here, by replacing :company_id; the other enums expose just rawValue.
 */
package com.norretec.sortlypro.network

import com.norretec.sortlypro.library.currency.formatDecimalThreeDigits

enum class ApiEndpoint(val rawValue: String) {
    OAuthToken("/oauth/token"),
    Registration("/v1/user/registration"),
    Companies("/v1/companies"),
    CompanyUsers("/v1/companies/:company_id/users"),
    UserProfile("/v1/user/profile"),
    UserSubscriptions("/v1/companies/:company_id/subscriptions/infos"),
    UserPassword("/v1/user/passwords"),
    UpdateCompanyCurrency("/v1/companies/:company_id"),
    BarcodeLookUp("/v1/lookups"),
    QrLabels("/v1/companies/:company_id/qr_labels"),
    UpdatesAvailable("/v1/companies/:company_id/changed")
    ;

    enum class CompanyEndpoint(val rawValue: String) {
        Nodes("/v2/companies/:company_id/nodes"),
        Photos("/v2/companies/:company_id/photos"),
        NodesPhotos("/v1/companies/:company_id/nodes/:node_id/photos"),
        Tags("/v1/companies/:company_id/tags"),
        Alerts("/v1/companies/:company_id/notification_triggers"),
        /**
         * Holds a second placeholder, :entity, besides :company_id.
         */
        CustomAttributes("/v1/companies/:company_id/:entity/custom_attributes"),
        TransactionsBulk("/v2/transactions/bulk"),
    }

    enum class DownloadEndpoint(val rawValue: String) {
        Presign("/v2/s3_presign"),
        DownloadPhoto("/v2/companies/:company_id/downloads/photo/:photo_id"),
        DownloadAttachment("/v2/companies/:company_id/downloads/attachment/:attachment_id")
    }

    enum class SyncEndpoint(val rawValue: String) {
        FetchCustomAttributes("/sync/v1/company/:company_id/custom_attributes"),
        FetchTags("/sync/v1/company/:company_id/tags"),
        FetchNodes("/sync/v1/company/:company_id/nodes"),
        FetchAlerts("/sync/v1/company/:company_id/alerts"),
        PushJournals("/sync/v1/company/:company_id/actions"),
        ;

        /**
         * Builds the final path by putting companyId in the template and appending any query
         * parameters. Example: FetchNodes, companyId 7, page 2 with perPage 50, and updatedSince 0
         * gives "/sync/v1/company/7/nodes?page=2&per_page=50".
         */
        fun path(companyId: Int, updatedSince: Double, pagination: PaginationInfo? = null): String {
            var path = rawValue.replace(":company_id", companyId.toString());
            // The first query parameter takes "?" and each later one takes "&". This works whether
            // pagination, updatedSince, both or neither are present.
            var separator = "?";

            if (pagination != null) {
                    path += "${separator}page=${pagination.currentPage}&per_page=${pagination.perPage}";
                    separator = "&";
            }

            // When updatedSince is zero or negative, the updated_since parameter is left out. A
            // positive value is written through formatDecimalThreeDigits.
            if (updatedSince > 0) {
                 path += "$separator" + "updated_since=${formatDecimalThreeDigits(updatedSince)}";
            }
            return path;
        }

        enum class SyncIdsEndpoint(val rawValue: String) {
            Tags("/sync/v1/company/:company_id/tags/ids"),
            Nodes("/sync/v1/company/:company_id/nodes/ids"),
            Alerts("/sync/v1/company/:company_id/alerts/ids");

            /**
             * Replaces :company_id and adds no query parameters.
             */
            fun path(companyId: Int): String {
                return rawValue.replace(":company_id", companyId.toString());
            }
        }

    }
}
