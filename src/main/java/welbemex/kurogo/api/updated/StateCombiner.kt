/*
 * Shifts the pair forward: the previous new hello becomes old and the incoming response becomes
 * new.
 */
package welbemex.kurogo.api.updated

class StateCombiner {

    suspend operator fun invoke(first: ApiSessionRepository.OldAndNewHello, second: HelloApiResponse?): ApiSessionRepository.OldAndNewHello {
        return ApiSessionRepository.OldAndNewHello(first.new, second)
    }
}
