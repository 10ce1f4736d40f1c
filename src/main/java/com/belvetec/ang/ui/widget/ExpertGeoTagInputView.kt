/*
 * Turns the standard autocomplete into per-token suggestions. Text, selection and focus changes
 * post one refresh, which finds the token at the selection, asks the adapter to update its
 * suggestions for that token's query, and records the token as shownToken before showing or
 * dismissing the drop-down. A picked suggestion replaces only that token's range, and only while
 * it is still the one shown.
 */
package com.belvetec.ang.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.belvetec.ang.ui.GeoTagInput
import com.belvetec.ang.ui.GeoTagSuggestionAdapter

/** Keeps geo suggestions scoped to the active Expert Mode token. */
internal class ExpertGeoTagInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatAutoCompleteTextView(context, attrs) {

    private val tagAdapter get() = adapter as? GeoTagSuggestionAdapter
    /**
     * Set while replaceText edits the text, so the text and selection callbacks it causes schedule
     * no refresh.
     */
    private var applyingTag = false
    private var shownToken: GeoTagInput.Token? = null
    private val refreshSuggestions = Runnable {
        val adapter = tagAdapter ?: return@Runnable
        // A token is kept only when updateSuggestions returns true for its query; otherwise the
        // drop-down is dismissed.
        val token = if (canShowSuggestions()) currentToken()?.takeIf { adapter.updateSuggestions(it.query) } else null
        shownToken = token
        if (token == null) dismissDropDown() else showDropDown()
    }

    internal fun setGeoTagAdapter(adapter: GeoTagSuggestionAdapter) {
        dismissDropDown()
        setAdapter(adapter)
        scheduleRefresh()
    }

    override fun replaceText(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val token = currentToken() ?: return
        // Rejects a pick made for a token the caret has since left, or made after the list was
        // dismissed.
        if (token != shownToken) return
        val editable = this.text ?: return
        removeCallbacks(refreshSuggestions)
        shownToken = null
        applyingTag = true
        try {
            // Editable.replace does not finish an active IME composition by itself.
            clearComposingText()
            editable.replace(token.start, token.end, text)
            // The caret goes right after the inserted text: a token starting at 4 and a text of
            // length 6 put it at 10.
            setSelection(token.start + text.length)
        } finally {
            applyingTag = false
        }
    }

    /**
     * Built-in filtering is off, and the refresh runnable drives the adapter instead.
     */
    override fun enoughToFilter(): Boolean = true

    override fun performFiltering(text: CharSequence?, keyCode: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        scheduleRefresh()
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        scheduleRefresh()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) scheduleRefresh()
    }

    private fun scheduleRefresh() {
        if (applyingTag || tagAdapter == null || !isAttachedToWindow) return
        // Removing before posting leaves at most one pending refresh, so a burst of edits
        // refreshes once.
        removeCallbacks(refreshSuggestions)
        post(refreshSuggestions)
    }

    private fun currentToken(): GeoTagInput.Token? {
        val editable = text ?: return null
        return GeoTagInput.tokenAt(editable, selectionStart, selectionEnd)
    }

    private fun canShowSuggestions(): Boolean =
        isAttachedToWindow && isShown && isEnabled && hasFocus() && hasWindowFocus()

    override fun showDropDown() {
        if (canShowSuggestions() && shownToken != null && shownToken == currentToken()) super.showDropDown()
    }

    override fun dismissDropDown() {
        if (tagAdapter != null) removeCallbacks(refreshSuggestions)
        shownToken = null
        super.dismissDropDown()
    }
}
