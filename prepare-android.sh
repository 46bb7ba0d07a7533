#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the copied AndroidX artifacts (target/deps)
# on the class paths, builds the app's resources with Debian's aapt into target/donelist.apk (with
# the R classes of the libraries) and writes the test config that tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar/main $t/aar/test

# unpack <artifact> <aar folder> <class folder>
unpack() {
    local skip=(-x 'module-info.class' 'META-INF/versions/*')
    case $1 in
        *.jar) unzip -qqo "$1" "${skip[@]}" -d "$3" ;;
        *.aar)
            local d=$2/$(basename "$1" .aar)
            unzip -qqo "$1" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do
                if [ -f "$j" ]; then unzip -qqo "$j" "${skip[@]}" -d "$3"; fi
            done ;;
    esac
}
for f in $t/deps/main/*; do unpack "$f" $t/aar/main $t/classes; done
for f in $t/deps/test/*; do unpack "$f" $t/aar/test $t/test-classes; done

# The libraries' resources join the app's; aapt v1 needs two patches to read them.
res=() pkgs=()
for d in $t/aar/main/*; do
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name=/<item type="id" name=/' -e '/<attr name="android:lStar"/d' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/donelist.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

# The app keeps its hand-written R.java: check that its ids are the compiled ones, then drop aapt's.
gen=$t/generated-sources/r/org/talsalin/donelist/R.java
grep -o '[A-Za-z_]* = 0x[0-9a-f]*' src/main/java/org/talsalin/donelist/R.java | while read -r name _ id; do
    grep -q "int $name=$id;" $gen || { echo "R.java: $name is not $id in the compiled resources" >&2; exit 1; }
done
rm $gen

mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=org.talsalin.donelist\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/donelist.apk" > $t/test-classes/com/android/tools/test_config.properties
