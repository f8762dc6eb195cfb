/*
 * Turns multi-line text into a list of objects of the given class by filling String fields from
 * each line. The class annotation picks the mode. TextSizeParser cuts fixed-width columns by
 * running a cursor across the line, and TextSplitParser splits on a literal separator and matches
 * tokens to field indexes.
 */
package org.renvavik.util.parser.text;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.renvavik.util.reflect.ReflectUtil;

public class TextParser {

	/*
	 * 利用传统的方式解析简单的字符串并组装成Model对象，暂时不支持递归注入
	 */
	public List parseText(Class $boClass, String $text) throws Exception {
		
		List list = new ArrayList();
		// Empty text still yields one empty line. In size mode that one line produces an object
		// whose fields are all empty strings.
		String[] lines = $text.split("\n");
		
		int max = lines.length;

		for (int i=0; i<max; i++) {
			
			// Trimming removes leading and trailing whitespace, including a '\r' from CRLF text,
			// before any columns are counted.
			String line = lines[i].trim();
			
			// 规则解析器
			TextSizeParser textSizeParser = (TextSizeParser)$boClass.getAnnotation(TextSizeParser.class);
			TextSplitParser textSplitParser = (TextSplitParser)$boClass.getAnnotation(TextSplitParser.class);
			
			// If the class carries both annotations, size mode wins. If it carries neither, no
			// object is made for the line.
			if (textSizeParser != null) {

				Object bo = $boClass.newInstance();

				int pos = 0;
				List fields = ReflectUtil.getFields($boClass);
				for (Iterator it = fields.iterator(); it.hasNext(); ) {
					Field field = (Field) it.next();

					TextSizeParser.BySize fieldSize = field.getAnnotation(TextSizeParser.BySize.class);
					if (fieldSize != null) {
						int size = fieldSize.size();

						String value = "";
						if (size > 0) {
							// Bounds are clamped to the line length: for "AB12345" with sizes 2, 3
							// and 0 the fields get "AB", "123" and "45".
							value = line.substring(Math.min(pos, line.length()), Math.min(pos + size, line.length()));
						}
						else {
							value = line.substring(Math.min(pos, line.length()));
						}
						
						// 设置游标
						pos = pos + size;
						
						field.set(bo, value);
					}
				}

				list.add(bo);
			}
			else if (textSplitParser != null) {
				// 按照规则的定义的分割字符来分割每行
				
				// 第一行不作解析
				// 后续计算第几个分割符
				if (textSplitParser.hasHeader() && i == 0) {
					continue;
				}
				else {
					Object bo = $boClass.newInstance();

					// TODO: 需要更高效的算法
					String[] ary = line.split(Pattern.quote(textSplitParser.splitChar()));
					List fields = ReflectUtil.getFields($boClass);

					int maxj = ary.length;
					for (int j=0; j<maxj; j++) {
						
						String value = ary[j];

						for (Iterator it = fields.iterator(); it.hasNext(); ) {
							Field field = (Field) it.next();
							// 如果指定了所在的Index号，才做值的赋予
							
							TextSplitParser.ByIndex fieldIndex = field.getAnnotation(TextSplitParser.ByIndex.class);
							// Indexes are zero-based, and a field whose index is beyond the token
							// count keeps its default value.
							if (fieldIndex != null && fieldIndex.index() == j) {
								field.set(bo, value);
							}
						}
						
					}

					list.add(bo);
				}
			}
		}
		
		return list;
	}
}
