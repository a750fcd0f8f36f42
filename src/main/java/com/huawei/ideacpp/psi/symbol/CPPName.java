/*
 * Models a C++ name as an ordered array of segments, outermost scope first. Each segment is a
 * plain identifier, an operator, a templated name, a destructor, a literal operator or a
 * conversion function. Names are built from strings or from parser PSI elements through
 * fromPsiElements, which walks the children and flattens qualified ids. They are then combined,
 * trimmed or split with append, removePrefix, getTail, getHead and splitTemplateArguments, none of
 * which modifies this name's segments. serialize writes a segment count and then each segment as
 * an int tag plus its data, and deserializeSegment maps each tag back to a segment class, so the
 * tag in every segment's serialize must match that switch.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPConversionFunctionId;
import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPLiteralOperatorId;
import com.huawei.ideacpp.psi.CPPOperatorFunctionId;
import com.huawei.ideacpp.psi.CPPQualifiedId;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.huawei.ideacpp.psi.CPPTemplateId;
import com.huawei.ideacpp.psi.CPPTemplateName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.containers.ContainerUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPName {
    // tokens of an operator function id other than whitespace and the operator keyword
    private static TokenSet nonWhitespaceTokens =
        TokenSet.andNot(
            TokenSet.ANY,
            TokenSet.orSet(TokenSet.WHITE_SPACE, TokenSet.create(CPPElementTypes.OPERATOR_KEYWORD)));

    protected final NameSegment[] segments;

    /**
     * Stores the given array directly rather than copying it; the segments are printed joined with
     * "::" in array order.
     */
    protected CPPName(NameSegment... segments) {
        this.segments = segments;
    }

    /**
     * Plain names are relative and CPPRootName returns true; equals treats the two kinds as
     * different even when their segments match.
     */
    public boolean isFromRoot() {
        return false;
    }

    /**
     * Folds the names left to right with append, so [a, b::c] gives a::b::c. An empty array gives
     * null, and a root name in first position keeps the result rooted because its append override
     * is used.
     */
    public static CPPName join(CPPName[] names) {
        return Arrays.stream(names).reduce(CPPName::append).orElse(null);
    }

    public final int segmentCount() {
        return segments.length;
    }

    /**
     * Returns a new name with this name's segments followed by those of name, so a plus b::c gives
     * a::b::c; a null argument returns this unchanged.
     */
    public CPPName append(@Nullable CPPName name) {
        if (name == null) {
            return this;
        }
        NameSegment[] combined =
            Stream.concat(Arrays.stream(segments), Arrays.stream(name.segments)).toArray(NameSegment[]::new);

        return new CPPName(combined);
    }

    /**
     * Wraps each string as one SimpleSegment without splitting it, so "a::b" stays a single
     * segment.
     */
    public static CPPName fromStrings(String[] segments) {
        return new CPPName(ContainerUtil.map2Array(segments, NameSegment.class, SimpleSegment::new));
    }

    public static CPPName fromString(String segment) {
        return fromStrings(new String[]{segment});
    }

    /**
     * OperatorSegment trims the text and prints it after "operator", so "+" gives operator+.
     */
    public static CPPName fromOperator(String operator) {
        return new CPPName(new OperatorSegment(operator));
    }

    public static CPPName fromPsiElements(PsiElement[] children) {
        return fromPsiElements(children, false);
    }

    /**
     * Builds segments from the children in order through addSegment. Children of unrecognised
     * types add nothing, and if no child adds a segment the result is null. With fromRoot set, the
     * name is anchored at the global root.
     */
    public static CPPName fromPsiElements(PsiElement[] children, boolean fromRoot) {
        List<NameSegment> segments = new ArrayList<>();

        for (PsiElement child : children) {
            addSegment(segments, child);
        }

        if (segments.isEmpty()) {
            return null;
        }

        CPPName name = new CPPName(segments.toArray(new NameSegment[0]));
        if (fromRoot) {
            return CPPRootName.ROOT.appendToRoot(name);
        }

        return name;
    }

    /**
     * Appends zero or more segments for one PSI child; nested template ids and qualified ids are
     * handled by recursing into fromPsiElements on their own children.
     */
    private static void addSegment(List<NameSegment> segments, PsiElement child) {
        if (child instanceof CPPIdentifier) {
            segments.add(new SimpleSegment(child.getText()));
        } else if (child instanceof CPPTemplateName) {
            segments.add(new SimpleSegment(child.getText()));
        } else if (child instanceof CPPTemplateId) {
            // The base is the first segment built from the template id's children; its argument
            // list, when present, wraps that base in a TemplatedSegment.
            NameSegment nameSegment = fromPsiElements(child.getChildren()).segments[0];

            CPPTemplateArgumentList templateArgumentList = ((CPPTemplateId)child).getTemplateArgumentList();
            if (templateArgumentList != null) {
                segments.add(new TemplatedSegment(nameSegment, templateArgumentList.getTemplateArgumentList()));
            } else {
                segments.add(nameSegment);
            }
        } else if (child instanceof CPPSimpleTemplateId) {
            CPPSimpleTemplateId templateId = (CPPSimpleTemplateId)child;

            CPPTemplateArgumentList templateArgumentList = templateId.getTemplateArgumentList();
            // Unlike the CPPTemplateId case, a missing argument list still yields a
            // TemplatedSegment, which then has no arguments.
            segments.add(new TemplatedSegment(
                new SimpleSegment(templateId.getTemplateName().getText()),
                templateArgumentList != null ? templateArgumentList.getTemplateArgumentList() : Collections.emptyList()
            ));
        } else if (child instanceof CPPOperatorFunctionId) {
            // Only the operator symbol tokens remain, joined without spaces, so "operator ( )"
            // becomes "()" and prints as operator().
            ASTNode[] children = child.getNode().getChildren(nonWhitespaceTokens);
            segments.add(new OperatorSegment(
                Arrays.stream(children).map(ASTNode::getText).collect(Collectors.joining())
            ));
        } else if (child instanceof CPPDestructorId) {
            CPPDestructorId destructor = (CPPDestructorId)child;
            PsiElement ident = destructor.getIdent();
            // A destructor id that has no identifier adds no segment.
            if (ident != null) {
                segments.add(new DestructorSegment(ident.getText()));
            }
        } else if (child instanceof CPPLiteralOperatorId) {
            String operatorText = child.getText();
            // Keeps the text after the last double quote as the suffix, so operator""_km stores
            // _km and prints as operator ""_km.
            int closingQuoteIdx = operatorText.lastIndexOf('"');
            segments.add(new LiteralOperatorSegment(operatorText.substring(closingQuoteIdx + 1)));
        } else if (child instanceof CPPConversionFunctionId) {
            // skip the leading "operator" keyword
            String typeText = child.getText().substring(8).trim();
            // For operator int, the stored type text is int, which getSimpleName prints back as
            // operator int.
            segments.add(new ConversionFunctionSegment(typeText));
        } else if (child instanceof CPPQualifiedId) {
            // A qualified id is flattened, so a::b among the children contributes two segments
            // rather than one nested segment.
            segments.addAll(Arrays.asList(fromPsiElements(child.getChildren()).segments));
        }
    }

    /**
     * Only the last segment is examined. a::b<int> splits into a::b and the arguments [int], while
     * a<int>::b or a name without templates returns this name with null arguments. The last
     * segment is replaced by its base, and the earlier segments are kept as they are.
     */
    public final TemplateSplitResult splitTemplateArguments() {
        if (segments.length > 0 && segments[segments.length - 1] instanceof TemplatedSegment) {
            ArrayList<NameSegment> newSegments = new ArrayList<>(Arrays.asList(segments));

            TemplatedSegment templateSegment = (TemplatedSegment)newSegments.remove(newSegments.size() - 1);
            newSegments.add(templateSegment.baseSegment);

            CPPName newName = new CPPName(newSegments.toArray(new NameSegment[0]));
            return new TemplateSplitResult(newName, templateSegment.templateArguments);
        } else {
            return new TemplateSplitResult(this, null);
        }
    }

    /**
     * Joins the segments' simple names with "::", dropping template arguments: a<int>::b gives
     * a::b here, while getFullName gives a<int>::b.
     */
    public String getSimpleName() {
        return Arrays.stream(segments).map(NameSegment::getSimpleName).collect(Collectors.joining("::"));
    }

    public String getFullName() {
        return Arrays.stream(segments).map(NameSegment::getFullName).collect(Collectors.joining("::"));
    }

    /**
     * Result of splitTemplateArguments. templateArguments is null when the last segment was not
     * templated, and it can be an empty array when that segment was templated with no arguments.
     */
    public static class TemplateSplitResult {
        public CPPName name;
        @Nullable
        public CPPTemplateArgument[] templateArguments;

        public TemplateSplitResult(CPPName name, @Nullable CPPTemplateArgument[] templateArguments) {
            this.name = name;
            this.templateArguments = templateArguments;
        }
    }

    /**
     * A segment that carries template arguments; its simple name is its base's name, and the
     * arguments are compared and hashed only by their text.
     */
    public static class TemplatedSegment implements NameSegment {
        @NotNull
        NameSegment baseSegment;
        @NotNull
        CPPTemplateArgument[] templateArguments;

        public TemplatedSegment(@NotNull NameSegment name, @NotNull List<CPPTemplateArgument> arguments) {
            baseSegment = name;
            templateArguments = arguments.toArray(new CPPTemplateArgument[0]);
        }

        @Override
        public String getSimpleName() {
            return baseSegment.getSimpleName();
        }

        @Override
        public String getFullName() {
            // Arguments are joined by ", " inside angle brackets, so a base vector with arguments
            // int and A gives vector<int, A>, and an empty argument list gives vector<>.
            return getSimpleName() + getTemplateArgumentsString();
        }

        private String getTemplateArgumentsString() {
            StringJoiner args = new StringJoiner(", ");
            for (CPPTemplateArgument argument : templateArguments) {
                args.add(argument.getText());
            }

            return "<" + args.toString() + ">";
        }

        @Override
        public final void serialize(@NotNull DataOutputStream out) throws IOException {
            // Tag 2 must match its case in deserializeSegment; the base segment follows, written
            // with its own tag.
            out.writeInt(2);
            baseSegment.serialize(out);
            // template arguments are not serialized
        }

        public static NameSegment deserialize(DataInputStream in) throws IOException {
            // The rebuilt segment has no arguments, so it equals the original only if the original
            // had none either.
            return new TemplatedSegment(deserializeSegment(in), Collections.emptyList());
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TemplatedSegment)) {
                return false;
            }

            if (!((TemplatedSegment)obj).baseSegment.equals(baseSegment)) {
                return false;
            }

            CPPTemplateArgument[] own = templateArguments;
            CPPTemplateArgument[] other = ((TemplatedSegment)obj).templateArguments;
            // Arguments are compared pairwise by source text, so a different count or any
            // differing text makes the two segments unequal.
            if (own.length == other.length) {
                boolean result = true;
                for (int i = 0; i < own.length; i++) {
                    if (!own[i].getText().equals(other[i].getText())) {
                        result = false;
                        break;
                    }
                }

                return result;
            }

            return false;
        }

        @Override
        public int hashCode() {
            int result = baseSegment.hashCode();
            // Hashing the joined argument text keeps hashCode consistent with the text-based
            // equals.
            result = 31 * result + getTemplateArgumentsString().hashCode();
            return result;
        }
    }

    /**
     * An ordinary identifier segment, stored and printed exactly as given.
     */
    public static class SimpleSegment implements NameSegment {
        private String text;

        public SimpleSegment(String name) {
            text = name;
        }

        @Override
        public String getSimpleName() {
            return text;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SimpleSegment && ((SimpleSegment)obj).text.equals(text)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }

        @Override
        public final void serialize(@NotNull DataOutputStream out) throws IOException {
            // Tag 0, then the text in modified UTF-8; writeUTF throws if the encoded text exceeds
            // 65535 bytes.
            out.writeInt(0);
            out.writeUTF(text);
        }

        public static NameSegment deserialize(DataInputStream in) throws IOException {
            return new SimpleSegment(in.readUTF());
        }
    }

    public static class OperatorSegment implements NameSegment {
        private String operatorText;

        public OperatorSegment(String op) {
            // Trimmed so that equality and the printed operator name do not depend on surrounding
            // spaces.
            operatorText = op.trim();
        }

        @Override
        public String getSimpleName() {
            return "operator" + operatorText;
        }

        @Override
        public final void serialize(@NotNull DataOutputStream out) throws IOException {
            // Tag 1; the stored text excludes the operator keyword, which getSimpleName adds back.
            out.writeInt(1);
            out.writeUTF(operatorText);
        }

        public static NameSegment deserialize(DataInputStream in) throws IOException {
            return new OperatorSegment(in.readUTF());
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof OperatorSegment && ((OperatorSegment)obj).operatorText.equals(operatorText)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return operatorText.hashCode();
        }
    }

    /**
     * Each implementation's serialize must write its int tag first, because deserializeSegment
     * reads that tag to choose the class; among the segments shown, getFullName differs from
     * getSimpleName only for templated segments.
     */
    public interface NameSegment {
        String getSimpleName();

        default String getFullName() {
            return getSimpleName();
        }

        void serialize(@NotNull DataOutputStream out) throws IOException;
    }

    /**
     * Reads the tag written by a segment's serialize and delegates to that class. Tags 0 to 5 map
     * to simple, operator, templated, destructor, literal operator and conversion function
     * segments, and any other tag throws UnsupportedOperationException.
     */
    public static NameSegment deserializeSegment(@NotNull DataInputStream in) throws IOException {
        int typeId = in.readInt();
        switch (typeId) {
            case 0:
                return SimpleSegment.deserialize(in);
            case 1:
                return OperatorSegment.deserialize(in);
            case 2:
                return TemplatedSegment.deserialize(in);
            case 3:
                return DestructorSegment.deserialize(in);
            case 4:
                return LiteralOperatorSegment.deserialize(in);
            case 5:
                return ConversionFunctionSegment.deserialize(in);
            default:
                throw new UnsupportedOperationException("Cannot deserialize typeId " + typeId);
        }
    }

    /**
     * True if any segment is a destructor, not only the last, so both a::~a and ~a::b count.
     */
    public boolean isDestructor() {
        return ContainerUtil.exists(segments, segment -> segment instanceof DestructorSegment);
    }

    @Override
    public String toString() {
        return getSimpleName();
    }

    /**
     * Stores the class name without the tilde and adds it back when printed, so ~Foo stores Foo.
     */
    public static class DestructorSegment implements NameSegment {
        private String identifier;

        public DestructorSegment(@NotNull String name) {
            identifier = name;
        }

        @Override
        public String getSimpleName() {
            return "~" + identifier;
        }

        @Override
        public final void serialize(@NotNull DataOutputStream out) throws IOException {
            // Tag 3 for deserializeSegment.
            out.writeInt(3);
            out.writeUTF(identifier);
        }

        public static NameSegment deserialize(DataInputStream in) throws IOException {
            return new DestructorSegment(in.readUTF());
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof DestructorSegment)) {
                return false;
            }

            return ((DestructorSegment)o).identifier.equals(identifier);
        }

        @Override
        public int hashCode() {
            return Objects.hash(identifier);
        }
    }

    public static class LiteralOperatorSegment implements NameSegment {
        String text;

        public LiteralOperatorSegment(@NotNull String name) {
            text = name;
        }

        @Override
        public String getSimpleName() {
            return "operator \"\"" + text;
        }

        @Override
        public final void serialize(@NotNull DataOutputStream out) throws IOException {
            // Tag 4; only the suffix is stored, and getSimpleName rebuilds operator "" in front of
            // it.
            out.writeInt(4);
            out.writeUTF(text);
        }

        public static NameSegment deserialize(DataInputStream in) throws IOException {
            return new LiteralOperatorSegment(in.readUTF());
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof  LiteralOperatorSegment)) {
                return false;
            }

            return ((LiteralOperatorSegment)o).text.equals(text);
        }

        @Override
        public int hashCode() {
            return Objects.hash(text);
        }
    }

    public static class ConversionFunctionSegment implements NameSegment {
        private String typeText;

        public ConversionFunctionSegment(@NotNull String name) {
            typeText = name;
        }

        @Override
        public String getSimpleName() {
            // The stored type follows the keyword after a single space, so int gives operator int.
            return "operator " + typeText;
        }

        @Override
        public final void serialize(@NotNull DataOutputStream out) throws IOException {
            // Tag 5 for deserializeSegment.
            out.writeInt(5);
            out.writeUTF(typeText);
        }

        public static NameSegment deserialize(DataInputStream in) throws IOException {
            return new ConversionFunctionSegment(in.readUTF());
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof  ConversionFunctionSegment)) {
                return false;
            }

            return ((ConversionFunctionSegment)o).typeText.equals(typeText);
        }

        @Override
        public int hashCode() {
            return Objects.hash(typeText);
        }
    }

    /**
     * Strips start when it is a strict prefix, compared segment by segment: a::b::c minus a gives
     * b::c. A start as long as this name or longer, or any mismatch, gives null, and a null start
     * gives this. Otherwise the result is a new plain CPPName, and start's root flag is not
     * checked.
     */
    @Nullable
    public final CPPName removePrefix(@Nullable CPPName start) {
        if (start == null) {
            return this;
        }

        if (start.segments.length >= segments.length) {
            return null;
        }

        for (int i = 0; i < start.segments.length; ++i) {
            if (!segments[i].equals(start.segments[i])) {
                return null;
            }
        }

        NameSegment[] nameSegments = Arrays.copyOfRange(segments, start.segments.length, segments.length);

        return new CPPName(nameSegments);
    }

    /**
     * Drops the last segment, so a::b::c gives a::b; a name with fewer than two segments gives
     * null.
     */
    @Nullable
    public CPPName getTail() {
        if (segments.length < 2) {
            return null;
        }

        NameSegment[] nameSegments = Arrays.copyOfRange(segments, 0, segments.length - 1);
        return new CPPName(nameSegments);
    }

    /**
     * Returns only the last segment as its own name, so a::b::c gives c. A single-segment name
     * returns this, which keeps its root flag, and an empty name gives null.
     */
    @Nullable
    public CPPName getHead() {
        if (segments.length == 0) {
            return null;
        }

        if (segments.length == 1) {
            return this;
        }

        return new CPPName(segments[segments.length - 1]);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // The root flags must match, so ::a and a are unequal; segments are compared with each
        // segment class's equals.
        if (obj instanceof CPPName && isFromRoot() == ((CPPName)obj).isFromRoot() && Arrays.equals(segments, ((CPPName)obj).segments)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A sum of the segment hashes, so it ignores order and the root flag; it stays consistent
        // with equals, which is stricter.
        return Arrays.stream(segments).mapToInt(Object::hashCode).sum();
    }

    /**
     * Writes the segment count and then each segment. The root flag is not written, so
     * CPPRootName.deserialize re-roots the name it reads.
     */
    public final void serialize(@NotNull DataOutputStream out) throws IOException {
        out.writeInt(segments.length);
        for (NameSegment segment : segments) {
            segment.serialize(out);
        }
    }

    /**
     * Reads back what serialize wrote, always as a plain name; templated segments come back
     * without their arguments.
     */
    public static CPPName deserialize(@NotNull DataInputStream in) throws IOException {
        int length = in.readInt();
        NameSegment[] newSegments = new NameSegment[length];

        for (int i = 0; i < length; ++i) {
            newSegments[i] = deserializeSegment(in);
        }

        return new CPPName(newSegments);
    }
}
