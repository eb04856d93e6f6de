package app.ui

import app.bottomnav.CodeResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IntegerMappingFlow(
    private val source: Flow<Int?>,
) : Flow<CodeResult> {
    override suspend fun collect(collector: FlowCollector<CodeResult>) {
        source.collect(IntegerMappingCollector(collector))
    }

    private class IntegerMappingCollector(
        private val downstream: FlowCollector<CodeResult>,
    ) : FlowCollector<Int?> {
        override suspend fun emit(value: Int?) {
            // Null and zero both emit StackStateNone, so no count and a count of 0 look the same;
            // 5 emits Count(5).
            downstream.emit(
                if (value != null && value != 0) CodeResult.Count(value) else CodeResult.StackStateNone,
            )
        }
    }
}
