/*
 * Presents one message as a list item, with its sender tag, its title and its body parsed once
 * from HTML. It also gives a relative age label that refreshes itself. A minute tick flow feeds
 * TimeAgoFlow, which hands each tick to TimeAgoCollector. TimeAgoCollector measures the time since
 * the message start and emits the matching formatted string. The result is exposed as LiveData for
 * the bound layout.
 */
package app.message

import android.text.Html
import android.text.Spanned
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.communicate.CommunicateMessage
import app.resources.ResourceProvider
import app.resources3.LayoutIds
import app.resources3.StringResources
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import menu.ListItemViewModel

class CommunicateMessageViewModel(
    val communicateMessage: CommunicateMessage,
    val resourceProvider: ResourceProvider
) : ListItemViewModel(LayoutIds.communicate_message_view_model) {

    val subject = communicateMessage.senderTag
    val heading = communicateMessage.content.title
    /**
     * Compact mode separates HTML block elements with single line breaks.
     */
    val body: Spanned = Html.fromHtml(communicateMessage.content.body, Html.FROM_HTML_MODE_COMPACT)

    /**
     * It keeps no state of its own. Each collection collects the cold tick flow afresh, so every
     * observer gets its own timer.
     */
    class TimeAgoFlow(
        private val flow: Flow<Unit>,
        private val viewModel: CommunicateMessageViewModel) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            flow.collect(TimeAgoCollector(collector, viewModel))
        }

        class TimeAgoCollector(
            private val collector: FlowCollector<String>,
            private val viewModel: CommunicateMessageViewModel) : FlowCollector<Unit> {

            override suspend fun emit(value: Unit) {
                // The duration is measured again on every tick, so the label moves on as time
                // passes. A start time in the future gives a negative duration.
                val duration = Duration.between(viewModel.communicateMessage.startAt, Instant.now())

                val days = duration.toDays()
                // Buckets run from coarse to fine and round down with floorDiv. For example, 400
                // days gives 1 year, 75 days gives 2 months, 20 days gives 2 weeks and 3 days
                // gives 3 days.
                val timeAgo = when {
                    days >= 365  -> {
                        viewModel.resourceProvider.getFormattedString(StringResources.short_year_age, days.floorDiv(365L))
                    }
                    (days in 30..364) -> {
                        viewModel.resourceProvider.getFormattedString(StringResources.short_months_age, days.floorDiv(30L))
                    }
                    (days in 7..29) -> {
                        viewModel.resourceProvider.getFormattedString(StringResources.short_weeks_age, days.floorDiv(7L))
                    }
                    (days in 1..6) -> {
                        viewModel.resourceProvider.getFormattedString(StringResources.short_days_age, days)
                    }
                    else -> {
                        // This branch is reached only when days is zero or less. For example, 5 h
                        // 30 min shows 5 hours, while anything under an hour, or a negative
                        // duration, falls through to minutes, such as 42.
                        val hours = duration.toHours()
                        if (hours in 1..23) {
                            viewModel.resourceProvider.getFormattedString(StringResources.short_hours_age, duration.toHours())
                        } else {
                            viewModel.resourceProvider.getFormattedString(StringResources.short_minutes_age, duration.toMinutes())
                        }
                    }
                }

                collector.emit(timeAgo)
            }
        }
    }

    val timeAgo: LiveData<String>

    init {
        // The initial delay is zero, so the first label appears at once and then refreshes every
        // 60000 ms.
        val period = Duration.ofMinutes(1L)
        val initialDelay = Duration.ZERO
        // emits once after the initial delay and then once per period
        val ticks = flow {
            delay(initialDelay.toMillis())
            while (true) {
                emit(Unit)
                delay(period.toMillis())
            }
        }
        // asLiveData runs the ticks while the LiveData has active observers and cancels them once
        // it has stayed inactive past the library's timeout.
        timeAgo = TimeAgoFlow(ticks, this).asLiveData()
    }

}
