/*
 * Adapts a format structure to FormatBase: parsing starts from the shared FormatDefaults.DEFAULT
 * components, and results are wrapped as ParsedComponents.
 */
package app.time.format

import formatparsing.IntermediateValue
import formatstructure.FormatStructure

internal class FormatDelegate(
    override val source: FormatStructure
) : FormatBase() {
    override val defaults: IntermediateValue
        get() = FormatDefaults.DEFAULT

    override fun wrap(intermediate: IntermediateValue): Any = ParsedComponents(intermediate as IntermediateComponents)
}
