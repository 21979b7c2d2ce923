/*
 * Computes the size and label text styles for one book cover. Width comes from the
 * AbstractCoverWidth strategy, height follows a 2:3 page ratio, and two label styles scale a
 * shared base style by the strategy's font scale. Every value is fixed at construction, so a
 * different width source needs a new instance.
 */
package com.pelrira.resources.ui.theme.compositions

import androidx.compose.runtime.Stable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.abstractions.AbstractCoverWidth
import com.pelrira.resources.ui.theme.notoSansFamily

class CoverSize(
    coverWidth: AbstractCoverWidth,
    // Устанавливает видно или под обложкой оставлять место или нет
    val isMultiColumns: Boolean = true,
){
    /**
     * Height derives from this. For example, a width of 100 gives (100 * 3) / 2 = 150.
     */
    @Stable
    val width = coverWidth.calcWidth()
    // соотношение книжной страницы 2:3 (если неизвестна высота, то текущее значение)
    @Stable
    val height = (width * 3) / 2

    // todo поменять на MaterialTheme.typography.labelMedium.copy(fontSize = labelMedium.fontSize * 0.9)
    @Stable
    val textStyleAuthor: TextStyle
    @Stable
    val textStyleTitle: TextStyle

    init {
        val textStyle = TextStyle(
            fontFamily = notoSansFamily,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp,
            letterSpacing = 0.sp
        )
        // With a fontScale of 1, the author style becomes 9.9sp on a 14.4sp line and the title
        // style 8.8sp on a 12.8sp line.
        val fontScale = coverWidth.calcFontScale()
        textStyleAuthor = textStyle.copy(
            fontSize = textStyle.fontSize * 0.9 * fontScale,
            lineHeight = textStyle.lineHeight * 0.9 * fontScale
        )
        textStyleTitle = textStyle.copy(
            fontSize = textStyle.fontSize * 0.8 * fontScale,
            lineHeight = textStyle.lineHeight * 0.8 * fontScale
        )
    }

}
