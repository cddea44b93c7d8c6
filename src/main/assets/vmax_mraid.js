// The MRAID bridge the ad SDK puts into an HTML ad. The ad calls window.mraid; each command goes
// to MraidController as mraid://{"functionName": ..., "args": {...}}, its JSON percent-encoded so
// the URL stays valid (the web view client decodes it). The SDK answers through
// window.mraidbridge: fireChangeEvent, fireReadyEvent and nativeCallComplete.
(function () {
    if (window.mraid) {
        return;
    }
    // The script is put into a page that is already on screen, so the ad starts in 'default'.
    var props = {
        state: 'default', placementType: 'inline', viewable: false, supports: {},
        screenSize: {width: 0, height: 0}, sizeChange: {width: 0, height: 0},
        orientationProperties: {allowOrientationChange: true, forceOrientation: 'none'}, resizeProperties: null
    };
    var listeners = {};
    var queue = [];
    var customClose = false;

    function fire(event, args) {
        var list = (listeners[event] || []).slice();
        for (var i = 0; i < list.length; i++) {
            list[i].apply(null, args || []);
        }
    }

    // One command per turn, so a second command does not cancel the first one's navigation.
    function sendNext() {
        window.location = queue.shift();
        if (queue.length) {
            setTimeout(sendNext, 0);
        }
    }

    function call(name, args) {
        queue.push('mraid://' + encodeURIComponent(JSON.stringify({functionName: name, args: args || {}})));
        if (queue.length === 1) {
            setTimeout(sendNext, 0);
        }
    }

    window.mraidbridge = {
        fireChangeEvent: function (changes) {
            for (var key in changes) {
                props[key] = changes[key];
                if (key === 'state') {
                    fire('stateChange', [changes.state]);
                } else if (key === 'viewable') {
                    fire('viewableChange', [changes.viewable]);
                } else if (key === 'sizeChange') {
                    fire('sizeChange', [changes.sizeChange.width, changes.sizeChange.height]);
                }
            }
        },
        fireReadyEvent: function () {
            fire('ready');
        },
        // Commands are not held back until the SDK has run them.
        nativeCallComplete: function (command) {
        }
    };

    window.mraid = {
        getVersion: function () {
            return '2.0';
        },
        addEventListener: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
        },
        removeEventListener: function (event, listener) {
            var list = listeners[event] || [];
            for (var i = list.length - 1; i >= 0; i--) {
                if (!listener || list[i] === listener) {
                    list.splice(i, 1);
                }
            }
        },
        getState: function () {
            return props.state;
        },
        getPlacementType: function () {
            return props.placementType;
        },
        isViewable: function () {
            return props.viewable;
        },
        getScreenSize: function () {
            return props.screenSize;
        },
        supports: function (feature) {
            return props.supports[feature] === true;
        },
        close: function () {
            call('close');
        },
        open: function (url) {
            call('open', {url: url});
        },
        expand: function () {
            call('expand', {shouldUseCustomClose: String(customClose)});
        },
        useCustomClose: function (flag) {
            customClose = flag;
            call('usecustomclose', {shouldUseCustomClose: String(flag)});
        },
        getResizeProperties: function () {
            return props.resizeProperties;
        },
        setResizeProperties: function (properties) {
            props.resizeProperties = properties;
            call('setResizeProperties', {resizeProperties: properties});
        },
        resize: function () {
            call('resize');
        },
        getOrientationProperties: function () {
            return props.orientationProperties;
        },
        setOrientationProperties: function (properties) {
            props.orientationProperties = properties;
            call('setOrientationProperties', {orientationProperties: properties});
        },
        playVideo: function (uri) {
            call('playVideo', {uri: uri});
        },
        storePicture: function (uri) {
            call('storePicture', {uri: uri});
        },
        createCalendarEvent: function (event) {
            call('createCalendarEvent', event);
        }
    };
})();
