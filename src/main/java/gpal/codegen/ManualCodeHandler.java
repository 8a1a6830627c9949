/*
 * Turns a transition's hand-written C++ code into an indented form whose functions are qualified
 * with the transition's class. processCode must run first: prepareCode strips every newline and
 * tab, formatCode rebuilds the layout by walking the flat text character by character and
 * indenting by brace depth and switch labels, and collectMethods then splits the result into
 * top-level functions and rewrites each signature to belong to Transition_ plus the classname. The
 * fields carry state between these steps: code holds the flat input, processedCode the output, and
 * tabDepth, forLoop, semiCount and switchStatement the formatter's position. Until processCode has
 * run, getProcessedCode returns null and getMethods an empty list.
 */
package gpal.codegen;

import gpal.AbstractTransition;
import gpal.exceptions.ManualCodeException;

import java.util.ArrayList;

public class ManualCodeHandler {
	
	/**
	 * After prepareCode this holds the flattened text, and every index used by formatCode and the
	 * get*Index helpers points into it.
	 */
	private String code;
	/**
	 * Filled by formatCode, then replaced by collectMethods with the qualified version.
	 */
	private String processedCode;
	private AbstractTransition trans;
	/**
	 * Unqualified signatures in source order, e.g. "void bar(int x)" whether the source wrote bar
	 * or Foo::bar.
	 */
	private ArrayList<String> methods;
	/**
	 * Rebuilt only by generateTabs, so each change of tabDepth must be followed by that call
	 * before the indentation is appended.
	 */
	private String tabString;
	/**
	 * Inside a for header the two semicolons must not break the line; forLoop marks that state and
	 * semiCount counts them until both are seen.
	 */
	private int semiCount;
	private int tabDepth;
	private boolean forLoop;
	private boolean switchStatement;
	
	public ManualCodeHandler(AbstractTransition trans) {
		methods = new ArrayList<>();
		tabString = "";
		semiCount = 0;
		tabDepth = 0;
		forLoop = false;
		switchStatement = false;
		code = trans.getManualCode();
		this.trans = trans;
	}
	
	/**
	 * Order matters: formatCode needs the flat text from prepareCode, and collectMethods needs the
	 * "}\n\n" that formatCode writes after each top-level closing brace. Non-blank code that
	 * yields no signature raises ManualCodeException carrying the transition's name.
	 */
	public void processCode() {
		prepareCode();
		formatCode();
		collectMethods();
		if (code.trim().length() != 0 && methods.isEmpty())
			throw new ManualCodeException(trans.getName());
	}
	
	private void collectMethods() {
		if (processedCode.length() == 0)
			return;
		String temp = "";
		int startIndex = 0;
		// A signature is taken to end at the first ')' after a function's start; the text from one
		// ')' to the next signature, i.e. the body, is carried over unchanged via oldStopIndex.
		int doubleColonIndex = processedCode.indexOf("::", startIndex);
		int stopIndex = processedCode.indexOf(')', startIndex);
		int oldStopIndex = 0;
		do {
			if (startIndex >= 0 && stopIndex >= 0) {
				// A "::" before the ')' means the signature is already qualified, and the
				// qualifier after the last space is replaced. Example: "void Foo::bar(int x)" adds
				// "void bar(int x)" to methods and writes "void Transition_C::bar(int x)".
				if (startIndex <= doubleColonIndex && doubleColonIndex <= stopIndex) {
					int i = processedCode.lastIndexOf(" ", doubleColonIndex);
					String toAdd = processedCode.substring(startIndex, i) + " " + 
							processedCode.substring(doubleColonIndex+2, stopIndex+1);
					methods.add(toAdd);
					temp += processedCode.substring(oldStopIndex, i) + " Transition_" 
							+ trans.getClassname() + "::" 
							+ processedCode.substring(doubleColonIndex + 2, stopIndex + 1);
				} else {
					// Unqualified case: the name starts after the last space before '(', so "int
					// get()" is written as "int Transition_C::get()".
					int i = processedCode.indexOf('(', startIndex);
					i = processedCode.lastIndexOf(' ', i);
					methods.add(processedCode.substring(startIndex, stopIndex + 1));
					temp += processedCode.substring(oldStopIndex, i) + " Transition_" 
							+ trans.getClassname() + "::" 
							+ processedCode.substring(i+1, stopIndex + 1);
				}
			}
			// The next function begins after the "}\n\n" that formatCode emits when depth returns
			// to zero; the +3 below skips those three characters.
			startIndex = processedCode.indexOf("}\n\n", stopIndex);
			doubleColonIndex = processedCode.indexOf("::", stopIndex);
			oldStopIndex = stopIndex + 1;
			stopIndex = processedCode.indexOf(')', startIndex);
			startIndex += 3;
		} while (startIndex < processedCode.length() && stopIndex < processedCode.length() && startIndex != -1 && stopIndex != -1);
		// Appends everything after the last signature's ')', which is the final body.
		temp += processedCode.substring(oldStopIndex, processedCode.length());
		processedCode = temp;
	}
	
	/**
	 * Each get*Index helper returns the position of a keyword's first letter; the loop compares i
	 * against these to change mode, and after handling a keyword looks up its next occurrence from
	 * the current position.
	 */
	private void formatCode() {
		processedCode = "";
		int forIndex = getForIndex(0);
		int switchIndex = getSwitchIndex(0);
		int switchTabDepth = 0;
		int caseIndex = 0;
		int defaultIndex = 0;
		int breakIndex = 0;
		int switchBegin = 0;
		int returnIndex = 0;
		boolean isDefault = false;
		for (int i = 0; i < code.length(); i++) {
			if (i == forIndex)
				forLoop = true;
			if (i == switchIndex) {
				switchStatement = true;
				// Depth at the switch keyword, used below to detect the end of the switch.
				switchTabDepth = tabDepth;
				caseIndex = getCaseIndex(i);
				defaultIndex = getDefaultIndex(i);
				// Index just past the switch's '{'; breaks and returns are searched from here, and
				// the end test waits until i has passed it and depth has risen.
				switchBegin = code.indexOf("{", i) + 1;
				breakIndex = getBreakIndex(switchBegin);
				returnIndex = getReturnIndex(switchBegin);
			}
			// Runs at the character after the second header semicolon, e.g. at the start of "i++"
			// in "for(i=0;i<n;i++)", so the whole header stays on one line.
			if (semiCount == 2) {
				semiCount = 0;
				forLoop = false;
				forIndex = getForIndex(forIndex+1);
			}
			// The switch's closing '}' has brought depth back to where the switch began, so the
			// switch is over and the next one is searched from here.
			if (switchStatement && i > switchBegin && tabDepth == switchTabDepth) {
				switchStatement = false;
				switchIndex = getSwitchIndex(i);
			}
			// A label is copied up to its ':' and the lines below it are indented one level
			// deeper; i jumps to the ':' so the loop resumes right after it.
			if (switchStatement && (i == caseIndex || i == defaultIndex)) {
				boolean isCase = i == caseIndex;
				isDefault = !isCase;	
				int newLineIndex = code.indexOf(":", i);
				processedCode += code.substring(i, newLineIndex + 1) + "\n";
				tabDepth++;
				generateTabs();
				processedCode += tabString;
				i = newLineIndex;
				if (isCase)
					caseIndex = getCaseIndex(i);
				else
					defaultIndex = getDefaultIndex(i);
			} else if (switchStatement && i == breakIndex) {
				// A break ends a label's body: it is copied whole and depth goes back to the level
				// of the labels.
				int newLineIndex = code.indexOf(";", i);
				processedCode += code.substring(i, newLineIndex + 1) + "\n";
				tabDepth--;
				// The break has taken back the level that default added, so '}' takes only its own.
				isDefault = false;
				generateTabs();
				processedCode += tabString;
				i = newLineIndex;
				breakIndex = getBreakIndex(i);
			} else if (switchStatement && i == returnIndex) {
				// A return in a case body closes it like break; after default the level is kept,
				// because isDefault makes the switch's '}' drop two levels.
				int newLineIndex = code.indexOf(";", i);
				processedCode += code.substring(i, newLineIndex + 1) + "\n";
				if (!isDefault) {
					tabDepth--;
					generateTabs();
					processedCode += tabString;
				}
				i = newLineIndex;
				returnIndex = getReturnIndex(i);
			} else {
				switch (code.charAt(i)) {
				// Outside a for header each ';' ends the line; the next line is indented unless a
				// '}' follows, since that brace writes its own shallower indentation.
				case ';':
					processedCode += code.charAt(i);
					if (!forLoop)
						processedCode += '\n';
					else
						semiCount++;
					if (!forLoop && i+1 != code.length() && code.charAt(i+1) != '}')
						processedCode += tabString;
					break;
				// An opening brace goes on its own line at the outer depth, e.g. "f(){x;}" becomes
				// "f()\n{\n\tx;\n}\n\n".
				case '{':
					processedCode += '\n' + tabString + code.charAt(i) + '\n';
					tabDepth++;
					generateTabs();
					if (i+1 < code.length() && code.charAt(i+1) != '}')
						processedCode += tabString;
					break;
				case '}':
					tabDepth--;
					// A default label that ended without a break still holds its extra level, so
					// the switch's brace removes that level too.
					if (isDefault) {
						tabDepth--;
						isDefault = false;
					}
					generateTabs();
					processedCode += tabString + code.charAt(i) + '\n';
					if (i+1 < code.length() && code.charAt(i+1) != '}')
						processedCode += tabString;
					// The extra newline after each top-level '}' forms the "}\n\n" separator that
					// collectMethods searches for.
					if (tabDepth == 0)
						processedCode += '\n';
					break;
				default:
					if (i == forIndex && code.charAt(i) == ' ')
						continue;
					processedCode += code.charAt(i);
				}
			}	
		}
	}
	
	/**
	 * Only '\n' and '\t' are removed; spaces stay, since keyword searches such as " for(" depend
	 * on them.
	 */
	private void prepareCode() {
		String temp = "";
		for (int i = 0; i < code.length(); i++) {
			char c = code.charAt(i);
			if (c != '\n' && c != '\t')
				temp += c;
		}
		code = temp;
	}
	
	/**
	 * A negative depth means more '}' than '{' so far and is reported as ManualCodeException;
	 * otherwise tabString becomes tabDepth tab characters.
	 */
	private void generateTabs() {
		if (tabDepth < 0)
			throw new ManualCodeException("Too many \'}\' in manual code of transition \'"+trans.getName()+"\'");
		int count = tabDepth;
		tabString = "";
		while (count != 0) {
			tabString += '\t';
			count--;
		}
	}
	
	/**
	 * Finds the earliest "for" followed by '(' or a space and preceded by ' ', ';', '{' or '}', at
	 * or after startIndex, and returns the index of the 'f' (match plus one), or -1; the preceding
	 * character keeps names such as "myfor(" from matching.
	 */
	private int getForIndex(int startIndex) {
		int index = code.indexOf(" for(", startIndex);
		if (index == -1)
			index = code.length();
		int index2 = code.indexOf(";for(", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf(";for ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("{for(", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("{for ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("}for(", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("}for ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf(" for ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		if (index == code.length())
			return -1;
		else
			return index+1;
	}
	
	/**
	 * Same scheme as getForIndex, applied to "switch".
	 */
	private int getSwitchIndex(int startIndex) {
		int index = code.indexOf(" switch(", startIndex);
		if (index == -1)
			index = code.length();
		int index2 = code.indexOf(" switch ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("}switch(", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("}switch ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("{switch(", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("{switch ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf(";switch(", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf(";switch ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		if (index == code.length())
			return -1;
		else
			return index+1;
	}
	
	/**
	 * Only "case" followed by a space is matched.
	 */
	private int getCaseIndex(int startIndex) {
		int index = code.indexOf(";case ", startIndex);
		if (index == -1)
			index = code.length();
		int index2 = code.indexOf(" case ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("}case ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("{case ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		if (index == code.length())
			return -1;
		else
			return index+1;
	}
	
	/**
	 * Matches "default:" only with no space before the colon.
	 */
	private int getDefaultIndex(int startIndex) {
		int index = code.indexOf(";default:", startIndex);
		if (index == -1)
			index = code.length();
		int index2 = code.indexOf(" default:", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("}default:", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		if (index == code.length())
			return -1;
		else
			return index+1;
	}
	
	/**
	 * A ':' before break covers a label followed directly by break, as in "case 1:break;".
	 */
	private int getBreakIndex(int startIndex) {
		int index = code.indexOf(";break;", startIndex);
		if (index == -1)
			index = code.length();
		int index2 = code.indexOf(" break;", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("}break;", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf(":break;", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		if (index == code.length())
			return -1;
		else
			return index+1;
	}
	
	/**
	 * Matches both "return" with a value and a bare "return;".
	 */
	private int getReturnIndex(int startIndex) {
		int index = code.indexOf(";return ", startIndex);
		if (index == -1)
			index = code.length();
		int index2 = code.indexOf(" return ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("}return ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf(":return ", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf(";return;", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf(" return;", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf("}return;", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		index2 = code.indexOf(":return;", startIndex);
		if (index2 != -1 && index2 < index)
			index = index2;
		if (index == code.length())
			return -1;
		else
			return index+1;
	}
	
	public String getProcessedCode() {
		return processedCode;
	}
	
	public ArrayList<String> getMethods() {
		return methods;
	}
	
}
