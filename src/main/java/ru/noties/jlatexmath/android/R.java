package ru.noties.jlatexmath.android;

public final class R {

    private R() {}

    public static final class attr {

        private attr() {}

        public static final int jlmv_alignHorizontal = 0x7f0401d4;
        public static final int jlmv_alignVertical = 0x7f0401d5;
        public static final int jlmv_background = 0x7f0401d6;
        public static final int jlmv_latex = 0x7f0401d7;
        public static final int jlmv_textColor = 0x7f0401d8;
        public static final int jlmv_textSize = 0x7f0401d9;
    }

    public static final class id {

        private id() {}

        public static final int center = 0x7f0a00af;
        public static final int end = 0x7f0a010b;
        public static final int start = 0x7f0a031a;
    }

    public static final class styleable {

        private styleable() {}

        public static final int[] JLatexMathView = {
                0x7f0401d4, 0x7f0401d5, 0x7f0401d6, 0x7f0401d7, 0x7f0401d8, 0x7f0401d9
        };

        public static final int JLatexMathView_jlmv_alignHorizontal = 0;
        public static final int JLatexMathView_jlmv_alignVertical = 1;
        public static final int JLatexMathView_jlmv_background = 2;
        public static final int JLatexMathView_jlmv_latex = 3;
        public static final int JLatexMathView_jlmv_textColor = 4;
        public static final int JLatexMathView_jlmv_textSize = 5;
    }
}
