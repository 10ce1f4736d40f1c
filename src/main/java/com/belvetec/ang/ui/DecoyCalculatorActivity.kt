package com.belvetec.ang.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.children
import com.belvetec.ang.R
import com.belvetec.ang.databinding.ActivityDecoyCalculatorBinding
import java.math.MathContext

/**
 * The calculator the app shows while its icon is disguised: numbers joined by + − × ÷ (× and ÷ first),
 * worked out on =, cleared by C.
 */
class DecoyCalculatorActivity : BaseActivity() {
    private lateinit var binding: ActivityDecoyCalculatorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDecoyCalculatorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindKeys(binding.layoutKeypad)
    }

    /** Each button of the keypad types its own text. */
    private fun bindKeys(group: ViewGroup) {
        group.children.forEach { view ->
            if (view is Button) view.setOnClickListener { press(view.text.toString()) }
            else if (view is ViewGroup) bindKeys(view)
        }
    }

    private fun press(key: String) {
        val expression = binding.tvExpression.text.toString()
        when (key) {
            "C" -> {
                binding.tvExpression.text = ""
                binding.tvResult.text = ""
            }
            "=" -> binding.tvResult.text = evaluate(expression)
            else -> binding.tvExpression.text = expression + key
        }
    }

    /** The value of [expression]; blank while a number is missing. */
    private fun evaluate(expression: String): String {
        val numbers = expression.split('+', '−', '×', '÷').map { it.toDoubleOrNull() ?: return "" }
        // × and ÷ work on the term they follow; + and − close it and start the next.
        var sum = 0.0
        var sign = 1.0
        var term = numbers[0]
        expression.filter { it in "+−×÷" }.forEachIndexed { i, operator ->
            val next = numbers[i + 1]
            when (operator) {
                '×' -> term *= next
                '÷' -> term /= next
                else -> {
                    sum += sign * term
                    sign = if (operator == '+') 1.0 else -1.0
                    term = next
                }
            }
        }
        val value = sum + sign * term
        if (!value.isFinite()) return getString(R.string.calculator_error)
        return value.toBigDecimal().round(MathContext(12)).stripTrailingZeros().toPlainString()
    }
}
