/*
 * Checks a printf-style format string and works out, in order, the C++ type each argument must
 * have. parse walks the string with a Parser. For each conversion after a '%' it reads an optional
 * 'n$' argument index, flags, width, precision, length modifier and conversion letter, keeping
 * each piece as a ParseResult. Sequential conversions and '*' widths or precisions append to the
 * wanted-type list, while indexed conversions put their type in a fixed slot through
 * setWantedType. Mixing the two styles in one string is an error.
 */
package com.huawei.ideacpp.formatString;

import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PrintfFormatParser implements FormatParser {

  /**
   * Returns types by argument position; slots that no indexed conversion names stay null, and the
   * first syntax or consistency error ends the scan.
   */
  @Override
  @NotNull
  public final ParseResult<List<CPPType>> parse(String input) {
    // These record which argument style has appeared so far; once one is set, using the other is
    // an error.
    boolean seenByIdx = false;
    boolean seenByPos = false;
    List<CPPType> wantedTypes = new ArrayList<>();

    final Parser parser = new Parser(input);

    while (parser.seekPercent('%')) {
      // A '%' at the very end of the input, as in "abc%", has no conversion to read.
      if (parser.peek() == '\0') return parser.error("Unterminated format string");
      parser.mark();
      // "%%" is a literal percent sign
      if (parser.accept('%')) {
        continue;
      }

      ParseResult<Integer> argPosR;

      ParseResult<Set<Flag>> flagsR;
      ParseResult<Integer> widthR;
      ParseResult<Integer> precisionR;
      ParseResult<String> lengthR;
      ParseResult<Character> typeR;

      // parseLeadingArgPos
      if (!parser.isDigit()) {
        argPosR = new ParseResultValue<>(-1);
      } else {
        // Digits here may be an index or just the width: "%2$d" keeps zero-based index 1, while
        // "%10d" rewinds so that 10 is read again as the width.
        parser.savePosition();
        int pos = parser.readNumber();
        if (parser.accept('$')) {
          // Indexes start at 1, so "%0$d" is rejected.
          if (pos == 0) {
            argPosR = parser.error("Invalid argument position: " + pos);
          } else {
            parser.discardPosition();
            argPosR = new ParseResultValue<>(pos - 1);
          }
        } else {
          parser.restorePosition();
          argPosR = new ParseResultValue<>(-1);
        }
      }

      flagsR = parseFlags(parser);

      // parseWidth
      widthR = null;
      // Width -1 marks '*', taken from an argument, and 0 means none was given.
      if (parser.accept('*')) {
        widthR = new ParseResultValue<>(-1);
      } else if (!parser.isDigit()) {
        widthR = new ParseResultValue<>(0);
      } else {
        int w = parser.readNumber();
        widthR = new ParseResultValue<>(w);
      }


      // parsePrecision
      precisionR = null;
      // Precision uses the same coding: -1 for ".*", and 0 for no '.', a bare '.' or ".0" alike.
      if (!parser.accept('.')) {
        precisionR = new ParseResultValue<>(0);
      } else if (parser.accept('*')) {
        precisionR = new ParseResultValue<>(-1);
      } else if (!parser.isDigit()) {
        precisionR = new ParseResultValue<>(0);
      } else {
        int prec = parser.readNumber();
        if (prec == 0) {
          precisionR = new ParseResultValue<>(0);
        } else {
          precisionR = new ParseResultValue<>(prec);
        }
      }

      // parseLengthModifier

      // This value is not used, but it is parsed because it is syntax that is permitted
      lengthR = null;
      char lengthChar = parser.expectAnyOf("Lzjtq");
      if (lengthChar != '\0') {
        lengthR = new ParseResultValue<>(String.valueOf(lengthChar));
      } else {
        char hlChar = parser.expectAnyOf("hl");
        if (hlChar != '\0') {
          if (parser.accept(hlChar)) {
            // hh or ll
            lengthR = new ParseResultValue<>(String.valueOf(hlChar).repeat(2));
          } else {
            lengthR = new ParseResultValue<>(String.valueOf(hlChar));
          }
        } else if (parser.accept('I')) {
          if (parser.acceptWord("32")) {
            lengthR = new ParseResultValue<>("I32");
          } else if (parser.acceptWord("64")) {
            lengthR = new ParseResultValue<>("I64");
          } else {
            lengthR = new ParseResultValue<>("I");
          }
        } else {
          lengthR = new ParseResultValue<>("");
        }
      }

      // parseFormatType
      typeR = null;
      char typeChar = parser.expectAnyOf("diufFeEgGxXoscpaAn");
      // An unknown letter, or the end of input, fails here.
      if (typeChar == '\0') {
        typeR = parser.error("Unrecognized format type " + parser.next());
      } else {
        typeR = new ParseResultValue<>(typeChar);
      }

      {
        // Errors are checked only after every part is read, so the earliest failing part in this
        // order decides the message.
        ParseResult[] results = {argPosR, flagsR, widthR, precisionR, lengthR, typeR};
        for (int i = 0; i < results.length; i++) {
          if (results[i] instanceof ParseResultError) {
            return ((ParseResultError) results[i]).copy();
          }
        }
      }
      final int argPos = argPosR.get();
      final Set<Flag> flags = flagsR.get();
      int width = widthR.get();
      final int precision = precisionR.get();
      final String length = lengthR.get();
      final char type = typeR.get();


      // checkParsed
      if (argPos == -1) {
        if (seenByIdx) {
          return parser.error("Cannot mix positional and by-index parameters");
        }
        seenByPos = true;
      } else {
        if (seenByPos) {
          return parser.error("Cannot mix positional and by-index parameters");
        }
        seenByIdx = true;
      }

      // A '*' width is consumed before the value itself, so its type goes ahead of the
      // conversion's own: "%*d" appends BuiltinType.CHAR twice. It is refused once an indexed
      // conversion has appeared.
      if (width == -1) {
        if (seenByIdx) {
          return parser.error("Cannot mix positional and by-index parameters");
        }
        seenByPos = true;
        // a '*' width consumes an int argument (BuiltinType.CHAR holds the int keyword, INT the char one)
        wantedTypes.add(BuiltinType.CHAR);
      }

      if (precision == -1) {
        if (seenByIdx) {
          return parser.error("Cannot mix positional and by-index parameters");
        }
        seenByPos = true;
        // a '*' precision consumes an int argument
        wantedTypes.add(BuiltinType.CHAR);
      }

      final CPPType wantedType;
      // The length modifier plays no part here, so "%ld" wants the same type as "%d".
      switch (type) {
        // 'c' takes an int argument too (BuiltinType.CHAR holds the int keyword)
        case 'c':
        case 'd':
        case 'i':
          wantedType = BuiltinType.CHAR;
          break;
        // unsigned types
        case 'u':
        case 'o':
        case 'x':
        case 'X':
          wantedType = BuiltinType.UNSIGNED_CHAR;
          break;
        case 'e':
        case 'E':
        case 'f':
        case 'F':
        case 'g':
        case 'G':
        case 'a':
        case 'A':
          wantedType = BuiltinType.DOUBLE;
          break;
        case 's':
          wantedType = new PointerType(BuiltinType.INT);
          break;
        case 'p':
          wantedType = new PointerType(BuiltinType.VOID);
          break;
        case 'n':
          wantedType = new PointerType(BuiltinType.CHAR);
          break;
        default:
          wantedType = null;
      }
      // 'n' consumes an int pointer argument, like any other conversion.
      if (wantedType != null) {
        // Sequential conversions append. An indexed one writes its slot and must want a type
        // equivalent to any non-null type already there, so null gap slots never conflict.
        if (argPos == -1) {
          wantedTypes.add(wantedType);
        } else {
          if (argPos < wantedTypes.size()) {
            if (wantedTypes.get(argPos) != null) {
              if (!wantedTypes.get(argPos).isEquivalentTo(wantedType)) {
                return parser.error("Mismatch: printf argument " + (argPos + 1) +
                                    " previously wanted type " + wantedTypes.get(argPos).toString() +
                                    " conflicts with now wanted type " + wantedType.toString());
              }
            }
          }
          setWantedType(wantedTypes, argPos, wantedType);
        }
      } else {
        if (argPos != -1) {
          return parser.error("Printf type " + type + " cannot refer to an argument");
        }
      }
    }
    return new ParseResultValue<>(wantedTypes);
  }

  /**
   * Pads with null up to argPos, then overwrites that slot: with an empty list, argPos 2 gives
   * [null, null, type].
   */
  private static void setWantedType(List<CPPType> wantedTypes, int argPos, CPPType wantedType) {
    while (wantedTypes.size() <= argPos) {
      wantedTypes.add(null);
    }
    wantedTypes.set(argPos, wantedType);
  }

  /**
   * Flag characters recognised by parseFlags; toString gives the readable form shown in the
   * duplicate-flag error.
   */
  enum Flag {
    LEFT_ALIGN,
    PREPEND_PLUS,
    PAD_WITH_SPACE,
    PAD_WITH_ZERO,
    THOUSAND_SEP,
    HASH;

    @Override
    public final String toString() {
      switch (this) {
        case LEFT_ALIGN:
          return "Left-align (-)";
        case PREPEND_PLUS:
          return "Prepend a plus (+)";
        case PAD_WITH_SPACE:
          return "Pad with space ( )";
        case PAD_WITH_ZERO:
          return "Pad with zero (0)";
        case THOUSAND_SEP:
          return "Include thousands separator (')";
        case HASH:
          return "Alternate form (#)";
      }
      // A switch statement over an enum is not treated as exhaustive, so this is needed even
      // though all six constants return above.
      throw new IllegalStateException("Illegal Printf Flag");
    }
  }

  /**
   * Reads flag characters in any order until one outside "-+ 0'#" appears, and a repeat such as
   * "%--d" is an error. A '0' here is a flag, so in "%05d" only the 5 is left as the width.
   */
  private ParseResult<Set<Flag>> parseFlags(Parser parser) {
    final Set<Flag> flags = new HashSet<>();

    Flag f;
    while ((f = (switch (parser.expectAnyOf("-+ 0'#")) {
      case '-' -> Flag.LEFT_ALIGN;
      case '+' -> Flag.PREPEND_PLUS;
      case ' ' -> Flag.PAD_WITH_SPACE;
      case '0' -> Flag.PAD_WITH_ZERO;
      case '\'' -> Flag.THOUSAND_SEP;
      case '#' -> Flag.HASH;
      default -> null;
    })) != null) {
      if (!(flags.add(f))) {
        return parser.error("Duplicate flag: " + f);
      }
    }
    return new ParseResultValue<>(flags);
  }

}
