/*
 * Cuts an answer string into shuffled tokens and mixes in extra pieces, with two entry points.
 * tokenize gives a new random result on each call: text with spaces is split into words, other
 * text into random-length chunks, and both get fillers drawn from fillerTokens before
 * Collections.shuffle. tokenizeSeeded gives a fixed result for a given text and seed parity,
 * except for unspaced text of three characters or fewer, whose fillers are drawn at random. In
 * that path spaced text gets fillers chosen by position in fillerTokens, unspaced text is cut at
 * fixed offsets chosen by its length, and both are reordered by shuffleByParity. Every path trims
 * the input first and returns a new ArrayList.
 */
package com.brivetro.PupilClient.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TextSplitter {

    /**
     * Pool of 46 filler entries. The seeded path picks entries by index, so reordering, adding or
     * removing entries changes what tokenizeSeeded returns for existing seeds; the random paths
     * only draw from it.
     */
    public static final String[] fillerTokens = {"ab", "ck", "ou", "th", "er", "an", "in", "ee", "oo", "sh", "ch", "ing", "ar",
            "or", "ea", "ai", "ow", "ll", "ss", "tt", "ir", "ur", "oy", "ay", "st", "bl", "cr", "dr", "fl",
            "gr", "pl", "tr", "wh", "ph", "ight", "ue", "ey", "ie", "nk", "mp", "nd", "ft", "lt", "pt",
            "sk", "sp"};

    /**
     * Tokenize text based on contents
     *
     * @param text the text to split
     * @return A token list
     */
    public static List<String> tokenize(String text) {
        // After trimming, a space cannot sit at index 0, so the indexOf check is true exactly when
        // the text has an inner space. A null text throws NullPointerException.
        String text_temp = text.trim();
        List<String> tokens;
        // If there are spaces in content, split by spaces
        if (text_temp.indexOf(" ") > 0)
            tokens = splitBySpaces(text_temp);
            // Otherwise, split randomly into chunks
        else
            tokens = splitRandomly(text_temp);
        return tokens;
    }

    /**
     * Tokenize the given content and shuffle it depending on a seed.
     *
     * @param seed numeric seed whose parity decides the split and the order
     * @param text the text to split
     * @return A new token list
     */
    public static List<String> tokenizeSeeded(String seed, String text) {
        // The seed must parse as a long in both branches, or Long.parseLong throws
        // NumberFormatException; only its parity affects the result.
        String text_temp = text.trim();
        List<String> tokens;
        // If there are spaces in content, split by spaces
        if (text_temp.indexOf(" ") > 0)
            tokens = splitBySpacesSeeded(seed, text_temp);
            // Otherwise, split by length
        else
            tokens = splitByLength(seed, text_temp);
        return tokens;
    }

    /*
    Split text by spaces
     */
    private static List<String> splitBySpaces(String text) {
        // Trim
        String t_text = text.trim();
        // Create a new token list
        List<String> tokens = new ArrayList<>();

        // Split with spaces
        for (String word : t_text.split(" ")) {
            // Consecutive spaces make split return empty strings, and these become tokens too: "a
            // b" gives "a", "", "b".
            tokens.add(word);
        }

        int needFillerCount = 2; // 填空

        String randomWord = "";
        while (needFillerCount-- > 0) {
            do {
                // A new Random is created for each draw, and the loop redraws until the filler is
                // not already in the list, so neither filler equals a word or the other filler.
                randomWord = fillerTokens[new Random().nextInt(fillerTokens.length)];
            } while (tokens.contains(randomWord));
            tokens.add(randomWord);
        }

        // Shuffle
        Collections.shuffle(tokens);

        return tokens;
    }

    /*
    Split text by spaces and shuffle depending on the seed.
     */
    private static List<String> splitBySpacesSeeded(String seed, String text) {
        // Trim
        String t_text = text.trim();
        // Create a new token list
        List<String> tokens = new ArrayList<>();

        // Split with spaces
        for (String word : t_text.split(" ")) {
            tokens.add(word);
        }

        // Make an offset depending on the seed and number of tokens
        long _seed = Long.parseLong(seed);
        int index = (_seed % 2 == 0) ? 1 : 0;
        if (tokens.size() % 2 == 0) index += tokens.size();

        // Append two fillers
        for (int i = 0; i < 2; i++) {
            String randomWord = "";
            do {
                randomWord = fillerTokens[index];
                // Stepping by 2 keeps both fillers on the same index parity; a filler that is
                // already present is skipped, and the next entry with that parity is tried.
                index += 2;
            } while (tokens.contains(randomWord));
            tokens.add(randomWord);
        }

        // Shuffle
        shuffleByParity(_seed, tokens);

        return tokens;
    }

    /*
    Split text randomly into chunks and shuffle the result.
     */
    private static List<String> splitRandomly(String text) {
        // Create a new token list
        List<String> tokens = new ArrayList<>();

        // Random variable
        Random rand = new Random();

        // Chunk lengths are drawn from min to min + 2, so three lengths are possible.
        int rand_range = 3;

        // If there are very few characters, do not split. 太少,不分割
        if (text.length() < 4) {
            // Texts under four characters stay whole and get three fillers instead of two.
            tokens.add(text);

            // 填空
            int needFillerCount = 3;

            String randomWord = "";
            while (needFillerCount-- > 0) {
                do {
                    randomWord = fillerTokens[new Random().nextInt(fillerTokens.length)];
                } while (tokens.contains(randomWord));
                tokens.add(randomWord);
            }

        } else {
            int min = 2;
            int max = 3;
            // min is the shortest chunk length and max the largest number of chunks allowed. Texts
            // over 12 characters raise both by one, which gives chunks of 3 to 5 characters and at
            // most 4 chunks.
            if (text.length() > 12) {
                min += 1;
                max += 1;
            }
            // A text longer than max groups of the longest length can hold may have as many groups
            // as the shortest length gives, or no split would ever pass the check below.
            if (text.length() > max * (min + rand_range - 1)) {
                // Example: 21 characters with min 3 and max 4 exceed 4 × 5 = 20, so max becomes 21
                // / 3 + 1 = 8.
                max = text.length() / min + 1;
            }
            // Each attempt cuts the whole text afresh. The loop repeats until a split has at most
            // max tokens and a final piece of at least min characters.
            while (true) {
                tokens.clear();
                String tail = text;
                do {
                    // 每组长度 min~min+2
                    int rand_len = rand.nextInt(rand_range) + min;
                    tokens.add(tail.substring(0, rand_len));
                    // Cutting goes on while more than four characters remain. A chunk is at most 5
                    // characters long, so the substring never runs past the tail.
                    tail = tail.substring(rand_len);
                } while (tail.length() > 4);

                if (tail.length() == 0) {
                    // A text used up exactly leaves an empty tail. The tail gets a placeholder
                    // longer than min only so the final check accepts the split; the placeholder
                    // is never added as a token.
                    tail = "长度大于2了吧";
                } else if (tail.length() == 4) {
                    // A four-character tail is split 2 + 2 or kept whole with equal chance. Either
                    // way tail keeps length 4 and passes the min check.
                    if (rand.nextInt(2) == 0) {
                        tokens.add(tail.substring(0, 2));
                        tokens.add(tail.substring(2));
                    } else
                        tokens.add(tail);
                } else {
                    // A tail of one to three characters becomes its own token; if it is shorter
                    // than min, the whole attempt is rejected and retried.
                    tokens.add(tail);
                }
                if (tokens.size() <= max && tail.length() >= min)
                    break;
            }

            int needFillerCount = 2; // 填空
            String randomWord = "";
            while (needFillerCount-- > 0) {
                do {
                    randomWord = fillerTokens[new Random().nextInt(fillerTokens.length)];
                } while (tokens.contains(randomWord));
                tokens.add(randomWord);
            }
        }

        Collections.shuffle(tokens);

        return tokens;
    }

    /*
    Split text into fixed pieces depending on its length and the parity of the seed.
     */
    private static List<String> splitByLength(String seed, String text) {
        // Create a new token list
        List<String> tokens = new ArrayList<>();

        // Seed value
        long _seed = Long.parseLong(seed);

        // Short texts get fillers, longer ones are cut at fixed positions.
        switch (text.length()) {
            // Texts of up to three characters, including an empty one, stay whole and get three
            // fillers drawn at random. This case alone gives different fillers across calls with
            // the same seed.
            case 0:
            case 1:
            case 2:
            case 3:
                tokens.add(text);
                // 填空
                int needFillerCount = 3;

                String randomWord = "";
                while (needFillerCount-- > 0) {
                    do {
                        randomWord = fillerTokens[new Random().nextInt(fillerTokens.length)];
                    } while (tokens.contains(randomWord));
                    tokens.add(randomWord);
                }

                break;

            // In this and the following length cases, the first tokens added cover the text
            // exactly once and the remaining ones overlap them. For "abcd" this gives "cd" and
            // "ab", then "bcd" and "abc".
            case 4:
                tokens.add(text.substring(2));
                tokens.add(text.substring(0, 2));
                tokens.add(text.substring(1));
                tokens.add(text.substring(0, 3));
                break;
            case 5:
                // Example "abcde": an even seed gives "de", "abc", "d", "ac", and an odd seed
                // gives "cde", "ab", "d", "ac".
                if (_seed % 2 == 0) {
                    tokens.add(text.substring(3));
                    tokens.add(text.substring(0, 3));
                } else {
                    tokens.add(text.substring(2));
                    tokens.add(text.substring(0, 2));
                }
                // At this length text.substring(5) is empty, so this token is only the fourth
                // character.
                tokens.add(text.substring(3, 4) + text.substring(5));
                tokens.add(text.substring(0, 1) + text.substring(2, 3));
                break;
            case 6:
                // Example "abcdef": an even seed gives "def", "abc", "bcd", "cde", and an odd seed
                // gives "ab", "cd", "ef", "de".
                if (_seed % 2 == 0) {
                    tokens.add(text.substring(3));
                    tokens.add(text.substring(0, 3));
                    tokens.add(text.substring(1, 4));
                    tokens.add(text.substring(2, 5));
                } else {
                    tokens.add(text.substring(0, 2));
                    tokens.add(text.substring(2, 4));
                    tokens.add(text.substring(4));
                    tokens.add(text.substring(3, 5));
                }
                break;
            case 7:
                if (_seed % 2 == 0) {
                    tokens.add(text.substring(0, 3));
                    tokens.add(text.substring(3, 5));
                    tokens.add(text.substring(5));
                    tokens.add(text.substring(1, 4));
                } else {
                    tokens.add(text.substring(0, 2));
                    tokens.add(text.substring(2, 5));
                    tokens.add(text.substring(5));
                    tokens.add(text.substring(3, 6));
                }
                break;
            case 8:
                if (_seed % 2 == 0) {
                    tokens.add(text.substring(0, 3));
                    tokens.add(text.substring(3, 6));
                    tokens.add(text.substring(6));
                    tokens.add(text.substring(0, 2));

                } else {
                    tokens.add(text.substring(0, 2));
                    tokens.add(text.substring(2, 5));
                    tokens.add(text.substring(5));
                    tokens.add(text.substring(3, 6));

                }
                break;
            case 9:
                if (_seed % 2 == 0) {
                    tokens.add(text.substring(0, 3));
                    tokens.add(text.substring(3, 6));
                    tokens.add(text.substring(6));
                    tokens.add(text.substring(3, 5));

                } else {
                    tokens.add(text.substring(0, 3));
                    tokens.add(text.substring(3, 5));
                    tokens.add(text.substring(5));
                    tokens.add(text.substring(6));

                }
                break;
            case 10:
                if (_seed % 2 == 0) {
                    tokens.add(text.substring(0, 3));
                    tokens.add(text.substring(3, 7));
                    tokens.add(text.substring(7));
                    tokens.add(text.substring(6));

                } else {
                    tokens.add(text.substring(0, 3));
                    tokens.add(text.substring(3, 6));
                    tokens.add(text.substring(6));
                    tokens.add(text.substring(0, 2));

                }
                break;
            case 11:
                if (_seed % 2 == 0) {
                    tokens.add(text.substring(0, 3));
                    tokens.add(text.substring(3, 7));
                    tokens.add(text.substring(7));
                    tokens.add(text.substring(8));
                } else {
                    tokens.add(text.substring(0, 4));
                    tokens.add(text.substring(4, 7));
                    tokens.add(text.substring(7));
                    tokens.add(text.substring(0, 3));

                }
                break;
            case 12:
                // At 12 characters both parities share one layout: "abcd", "efgh", "ijkl" and the
                // overlapping "fgh".
                tokens.add(text.substring(0, 4));
                tokens.add(text.substring(4, 8));
                tokens.add(text.substring(8));
                tokens.add(text.substring(5, 8));
                break;
            default:
                // A length of 4k + 1 would leave a one-character tail, so the last five characters
                // are cut 3 + 2 instead. Example "abcdefghijklm": "abcd", "efgh", then "lm" from
                // index 11 and "ijk" from 8 to 11.
                if (text.length() % 4 == 1) {
                    for (int i = 0; i < text.length() / 4 - 1; i++) {
                        tokens.add(text.substring(i * 4, (i + 1) * 4));
                    }
                    tokens.add(text.substring(text.length() / 4 * 4 - 1));
                    tokens.add(text.substring(text.length() / 4 * 4 - 4, text.length() / 4 * 4 - 1));
                } else {
                    for (int i = 0; i < text.length() / 4; i++) {
                        tokens.add(text.substring(i * 4, (i + 1) * 4));
                    }
                    // Other lengths keep four-character chunks plus any remainder of two or three
                    // characters; 14 characters give "abcd", "efgh", "ijkl", "mn".
                    if (text.length() % 4 != 0) {
                        tokens.add(text.substring(text.length() / 4 * 4));
                    }
                }
                break;
        }

        // Shuffle
        shuffleByParity(_seed, tokens);

        return tokens;
    }


    /*
    Shuffle the given list based on seed.
     */
    private static List<String> shuffleByParity(long seed, List<String> tokens) {
        // Swap at least three times
        int lower_limit = 3;

        // The list is changed in place, and callers ignore the return value. Both callers pass at
        // least three tokens, so index 0 and size - 1 are always in range. Three passes run for an
        // even-sized list and four for an odd one.
        int size = tokens.size();

        // Swap
        for (int i = 0; i < (size % 2 == 0 ? lower_limit : lower_limit + 1); i++) {
            // By parity
            if (seed % 2 == 0) {
                // An even seed swaps the first half with the second half, pair by pair. With an
                // odd size the last element stays put: for size 5, 0 swaps with 2 and 1 swaps with
                // 3, and element 4 is untouched.
                for (int j = 0; j < size / 2; j++) {
                    String item = tokens.get(j);
                    tokens.set(j, tokens.get(j + size / 2));
                    tokens.set(j + size / 2, item);
                }
            } else {
                // An odd seed only swaps the first and last tokens in each pass.
                String item = tokens.get(0);
                tokens.set(0, tokens.get(size - 1));
                tokens.set(size - 1, item);
            }
            // Consider the parity of words.
            for (int j = 0; j < size; j++) {
                // Each token at an odd index with an even length then trades places with its left
                // neighbour. The pairs (0,1), (2,3) and so on do not overlap, so no swap undoes
                // another within a pass. Example: ["x", "ab"] becomes ["ab", "x"].
                if (j % 2 == 1 && tokens.get(j).length() % 2 == 0) {
                    String item = tokens.get(j);
                    tokens.set(j, tokens.get(j - 1));
                    tokens.set(j - 1, item);
                }
            }
        }

        // Return
        return tokens;
    }

}
