package welbemex.kurogo.api.updated

class StateCombiner {

    /**
     * Shifts the window: (A, B) with C gives (B, C).
     */
    suspend operator fun invoke(first: ApiSessionRepository.OldNewPair, second: HelloApiResponse?): ApiSessionRepository.OldNewPair {
        return ApiSessionRepository.OldNewPair(first.newValue, second)
    }
}
