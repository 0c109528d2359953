-- RobCo termlink daemon: runs the macros a RobCo terminal hands its computer and reports
-- what they printed. Computers that are not RobCo terminals have no robco API; it does nothing there.
if not robco then return end

local function runMacro()
    local path = robco.takePendingMacro()
    if not path then return end

    local lines = {}
    local env = setmetatable({
        print = function(...)
            local parts = table.pack(...)
            for i = 1, parts.n do parts[i] = tostring(parts[i]) end
            lines[#lines + 1] = table.concat(parts, " ", 1, parts.n)
        end,
    }, { __index = _ENV })

    local fn, err = loadfile(path, "t", env)
    local ok = false
    if fn then ok, err = pcall(fn) end
    if ok then
        robco.macroResult(true, table.concat(lines, "\n"))
    else
        robco.macroResult(false, tostring(err))
    end
end

robco.daemonReady()
runMacro()
while true do
    local event = os.pullEvent()
    if event == "robco_macro" then
        runMacro()
    elseif event == "robco_exit" then
        return
    end
end
