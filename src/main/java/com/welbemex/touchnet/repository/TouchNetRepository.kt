/*
 * Builds the repository's flows from the account id and injected factories, sharing the request
 * and connection flows in the repository scope. The connection flow, with nulls filtered out,
 * feeds the provisioner, whose state and account results feed the public provisioning state and
 * balance flows. Properties initialize top to bottom and several helpers receive this repository
 * during construction, so declaration order matters.
 */
package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.AccountStatusResult
import com.welbemex.touchnet.api.ApiResult
import com.welbemex.touchnet.api.OperatorLoginResult
import com.welbemex.touchnet.api.ProvisionManager
import com.welbemex.touchnet.api.TouchNetOneCardConnection
import com.welbemex.touchnet.dependencies.ApiRequestFactory
import com.welbemex.touchnet.dependencies.MealPlanItemsMapper
import com.welbemex.touchnet.dependencies.PostRequestReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn

@OptIn(ExperimentalCoroutinesApi::class)
class TouchNetRepository(
    private val repositoryScope: CoroutineScope,
    accountId: SharedFlow<String>,
    internal val getApiConnection: ApiRequestFactory,
    internal val apiCall: PostRequestReference,
    createTouchNetProvisioner: Function1<Flow<*>, ProvisionManager>,
    createMealPlanBalanceItems: MealPlanItemsMapper
) {
    internal val mealPlanLoader = ResultFlow(
        this,
        accountId
    )
    /**
     * Not shared, so every collector of this flow restarts its emitter.
     */
    private val account: Flow<AccountStatusResult?> = flow(FirstValueEmitter(this))
    internal val api2 = flow(RequestEmitter(this@TouchNetRepository))
        .shareWithScope()
    /**
     * Starts on its first subscriber and replays the latest connection to later subscribers.
     */
    internal val apiConnection = flow(
        PeriodicRefresher(this)
    ).shareWithScope()
    /**
     * Must stay after apiConnection, which it reads at construction.
     */
    val provisioner =
        createTouchNetProvisioner(apiConnection.filterNotNull()) as ProvisionManager
    /**
     * Has no replay or buffer, so states emitted while nothing subscribes are lost.
     */
    internal val currentProvisionState = MutableSharedFlow<ApiResult>()
    val provisionState =
        merge(currentProvisionState, provisioner.stateShared)
    internal val balanceItemsFromMappingFlow = BalanceMappingFlow(provisioner.accountApiResultFlow)
    val balances = AccountMappingFlow(
        account,
        createMealPlanBalanceItems
    ).shareIn(repositoryScope, SharingStarted.Lazily)
    /**
     * Built once, on first access, by the initializer given this repository.
     */
    val accountDetails by lazy(AccountDetailsInitializer(this))

    // Shares the flow lazily in the repository scope, replaying the latest value.
    internal fun <T> Flow<T>.shareWithScope(): SharedFlow<T> {
        return shareIn(
            scope = repositoryScope,
            started = SharingStarted.Lazily,
            replay = 1
        )
    }

    data class ApiConnectionAndOperatorLoginResult(
        val apiConnection: TouchNetOneCardConnection,
        val operatorLoginResult: OperatorLoginResult
    )
}
